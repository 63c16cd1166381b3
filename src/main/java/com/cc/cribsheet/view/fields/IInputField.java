/*
 * Shared contract for form inputs: text fields answer through getText, choice fields through
 * getChoice, and isText and isChoice tell callers which one to read.
 */
package com.cc.cribsheet.view.fields;

import android.text.Editable;

public interface IInputField {
	Editable getText();
	Object getChoice();
	boolean isText();
	boolean isChoice();
}
