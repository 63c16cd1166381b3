/*
 * Shows a title-less dialog whose layout comes from ViewsFactory.createTwitterError, and closes it
 * when the button with id 1091865017 is clicked. The constructor builds the view, finds that
 * button by id and registers the dialog itself as its click listener.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.model.factory.ViewsFactory;

public class DialogTwitterError extends Dialog implements View.OnClickListener{
	
	private Context context;
	
	public DialogTwitterError(Context theContext){
		super(theContext);
		
		context = theContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layoutDialog = ViewsFactory.createTwitterError(context);
		setContentView(layoutDialog);
		
		Button buttonContinue = (Button)findViewById(1091865017);
		buttonContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			// Only this id is handled; clicks from any other view do nothing.
			case 1091865017:{
				dismiss();
				break;
			}
		}
	}

}
