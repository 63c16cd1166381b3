/*
 * An EditText that reports itself as a text input for IInputField, so callers read it through
 * getText; getChoice always returns null.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public class EditTextField extends EditText implements IInputField{

	public EditTextField(Context context) {
		super(context);
	}

	@Override
	public boolean isText() {
		return true;
	}

	@Override
	public boolean isChoice() {
		return false;
	}
	
	@Override
	public Object getChoice() {
		return null;
	}
	
	/**
	 * Letters are typed in upper case, and the field's width is capped at five ems; this caps the
	 * width, not how many characters can be entered.
	 */
	public void setZip(){
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		setMaxEms(5);
	}
	
	public void setPhone(){
		
	}
	
	public void setEmail(){
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

}
