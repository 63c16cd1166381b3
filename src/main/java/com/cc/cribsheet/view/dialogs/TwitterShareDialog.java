/*
 * Shows a title-less dialog that ViewsFactory.createTwitterShareDilog builds from the given
 * message, with a post button (id 200) and a skip button (id 300). Posting reads the current text
 * of the field with id 100, so the user's edits are included, and passes it to the
 * OnTwitterShareListener; skipping only dismisses the dialog.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cc.cribsheet.interfaces.OnTwitterShareListener;
import com.cc.cribsheet.model.factory.ViewsFactory;

public class TwitterShareDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private OnTwitterShareListener onTwitterShareListener;
	
	public TwitterShareDialog(Context theContext, String theMessage){
		super(theContext);
		
		context = theContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layoutDialog = ViewsFactory.createTwitterShareDilog(context, theMessage);
		setContentView(layoutDialog);
		
		Button buttonContinue = (Button)findViewById(200);
		buttonContinue.setOnClickListener(this);
		
		Button buttonSkip = (Button)findViewById(300);
		buttonSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case 200:{
				doPostMessage();
				break;
			}
			case 300:{
				dismiss();
				break;
			}
		}
	}
	
	/**
	 * Posting does not dismiss the dialog, so closing it after a post is up to the listener or a
	 * later skip. With no listener set, the press has no effect.
	 */
	private void doPostMessage(){
		EditText editMessage = (EditText)findViewById(100);
		String message = editMessage.getText().toString();
		
		if(onTwitterShareListener != null)
			onTwitterShareListener.onTwitterShare(message);
	}
	
	public void setOnTwitterShareListener(OnTwitterShareListener theOnTwitterShareListener){
		onTwitterShareListener = theOnTwitterShareListener;
	}
}
