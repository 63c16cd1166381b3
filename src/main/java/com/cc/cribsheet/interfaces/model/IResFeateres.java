/*
 * Looks up a sponsored content item by id, and groups the form fields for an id.
 */
package com.cc.cribsheet.interfaces.model;

import com.cc.cribsheet.model.vo.SponsoredContentVO;

import java.util.List;

public interface IResFeateres
{
	public SponsoredContentVO getSponsoredContent(Integer id);
	public List groupFormFields(Integer id);
}
