/*
 * A Spinner that serves as a choice input: isChoice is true, and getChoice logs the class of the
 * selected item and returns that item unchanged.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.text.Editable;
import android.widget.Spinner;

import com.cc.cribsheet.utils.Logger;

public class SelectField extends Spinner implements IInputField{

	public SelectField(Context context) {
		super(context);
		// The minimum height is 80 raw pixels and is not scaled by density.
		setMinimumHeight(80);
	}
	
	@Override
	public Editable getText() {
		return (Editable)getSelectedItem();
	}

	@Override
	public boolean isText() {
		return false;
	}

	@Override
	public boolean isChoice() {
		return true;
	}
	
	@Override
	public Object getChoice() {
		Logger.logD("SelectField", "getSelectedItem() class = " + String.valueOf(getSelectedItem().getClass()));
		return (Object)getSelectedItem();
	}

}
