/*
 * Callback for a radio selection, giving the checked button id and the polled option id.
 */
package com.cc.cribsheet.interfaces.model;

public interface OnRadioButtonSelected
{
	public void onSelected(Integer checkedButtonId,int thePolledOptionId);
}
