/*
 * Collects a user name and password in a title-less dialog and, when the button with id 1091865017
 * is pressed, tries to get a twitter4j OAuth access token with them. On success the dialog closes,
 * the listener receives LoginDialogStatusEnum.SUCCESS, and the Twitter instance is passed to
 * TwitterSessionStore.save. If a token part is null or a TwitterException is thrown, the view with
 * id 300 is shown instead and the dialog stays open. The listener is optional, so it must be set
 * through setOnTwitterLoginDialogListener before the press if the result is to be reported.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.interfaces.OnTwitterLoginDialogListener;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.share.twitter.LoginDialogStatusEnum;
import com.cc.cribsheet.share.twitter.TwitterSessionStore;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class DialogTwitterLogin extends Dialog implements View.OnClickListener{
	
	public final static String TAG = DialogTwitterLogin.class.getName();
	
	private Context context;
	private OnTwitterLoginDialogListener twitterLoginDialogListener;
	
	public DialogTwitterLogin(Context theContext){
		super(theContext);
		
		context = theContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layoutDialog = ViewsFactory.createTwitterLoginDilog(context);
		setContentView(layoutDialog);
		
		Button buttonContinue = (Button)findViewById(1091865017);
		buttonContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case 1091865017:{
				doLogIn();
				break;
			}
		}
	}
	
	private void doLogIn(){
		// Ids 100 and 200 are the fields that ViewsFactory builds; their text is read at the
		// moment of the press, not when the dialog is created.
		EditText editUserName = (EditText)findViewById(100);
		
		EditText editPassword = (EditText)findViewById(200);
		
		String consumerKey = "YOUR_CONSUMER_KEY";
		String consumerSecret = "YOUR_CONSUMER_SECRET";
		
		// The consumer key and secret go in as twitter4j system properties, so they are set before
		// the TwitterFactory below is created.
		System.setProperty("twitter4j.oauth.consumerKey", consumerKey);
		System.setProperty("twitter4j.oauth.consumerSecret", consumerSecret);
		
		final Twitter twitter = new TwitterFactory().getInstance(editUserName.getText().toString(), editPassword.getText().toString());

		try {
			AccessToken token = twitter.getOAuthAccessToken();

			String accessToken = token.getToken();
			String accessSecretToken = token.getTokenSecret();
			
			// Both token parts are required; if either is null the login counts as failed, and the
			// error view is shown instead of closing.
			if(accessToken != null && accessSecretToken != null){
				// The dialog closes first, then the listener hears of success, and the session is
				// stored only after the listener returns.
				dismiss();
				if(twitterLoginDialogListener != null)
					twitterLoginDialogListener.onLoginResult(LoginDialogStatusEnum.SUCCESS);
				TwitterSessionStore.save(twitter, context);
			}
			else{
				TextView tvWrong = (TextView)findViewById(300);
				tvWrong.setVisibility(View.VISIBLE);
			}
			
		} catch (TwitterException e) {
			// Any TwitterException is treated like bad credentials: the same error view is shown
			// and the user can try again.
			TextView tvWrong = (TextView)findViewById(300);
			tvWrong.setVisibility(View.VISIBLE);
			
			e.printStackTrace();
		}
		
	}
	
	public void setOnTwitterLoginDialogListener(OnTwitterLoginDialogListener theListener){
		twitterLoginDialogListener = theListener;
	}
}
