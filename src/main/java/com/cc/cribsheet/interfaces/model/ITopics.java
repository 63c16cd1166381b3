/*
 * Source of page categories and of the topic pages that belong to one category id.
 */
package com.cc.cribsheet.interfaces.model;

import com.cc.cribsheet.model.vo.PageCategoryVO;
import com.cc.cribsheet.model.vo.PageVO;

import java.util.List;

public interface ITopics
{
	public List<PageCategoryVO> getCategories();
	public List<PageVO> getTopics(Integer theCategoryId);
}
