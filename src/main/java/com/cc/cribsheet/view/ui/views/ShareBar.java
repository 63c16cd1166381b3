/*
 * Draws a tint-colored horizontal bar with a title and buttons for sharing one item by Facebook,
 * Twitter and email, plus SMS when the device reports a phone type. A button click records the
 * chosen channel in shareOpenType and starts a BitlyTask on URLs taken from the share object. When
 * the task finishes, onPostShare writes any returned links back onto the object, logs an analytics
 * event and hands the object to the matching share client. setShareObject must be called before
 * any button is pressed, because every default click path reads that field.
 */
package com.cc.cribsheet.view.ui.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.share.BitlyTask;
import com.cc.cribsheet.share.EmailShareClient;
import com.cc.cribsheet.share.ShareMessageHelper;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.share.SmsShareClient;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.share.twitter.TwitterShareClient;
import com.cc.cribsheet.view.dialogs.DialogHelper;

import java.util.HashMap;

public class ShareBar extends LinearLayout{
	
	/**
	 * Density comes from the system resources, not the passed context; it converts dp to px, so 8
	 * dp is 16 px at density 2.0.
	 */
	private final float scale = Resources.getSystem().getDisplayMetrics().density;
	
	private TextView 		textTitle;
	private ImageButton 	btnFb;
	private ImageButton 	btnTwitter;
	private ImageButton 	btnEmail;
	private ImageButton 	btnSms;
	
	private Context 		context;
	private ShareTypeEnum 	shareType;
	private ShareObject 	shareObject;
	
	/**
	 * Channel chosen by the last click, one of the Const values; it is read only in onPostShare,
	 * after the async URL task completes.
	 */
	private int shareOpenType;
	
	private ProgressDialog dialog;
	private TwitterShareClient twitterClient;
	private SmsShareClient smsClient;
	private EmailShareClient emailClient;
	/**
	 * Facebook client supplied by the caller and used only for Facebook shares outside demo mode.
	 */
	private FBShareClient client;

	public ShareBar(Context context, ShareTypeEnum shareType, FBShareClient theClient) {
		super(context);
		this.context = context;
		this.shareType = shareType;
		this.twitterClient = new TwitterShareClient(context,shareType);
		this.smsClient = new SmsShareClient(context,shareType);
		this.emailClient = new EmailShareClient(context,shareType);
		initBar();
		initWidgets();
		// Assigned after initWidgets, which works because the client is first read when a Facebook
		// share completes.
		client = theClient;
	}
	
	private void initBar(){
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setPadding((int)(5*scale), (int)(5*scale), (int)(5*scale), (int)(5*scale));
		setGravity(Gravity.CENTER);
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		setBackgroundColor(tint);
	}
	
	private void initWidgets(){
		textTitle = new TextView(context);
		textTitle.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT));
		textTitle.setTypeface(textTitle.getTypeface(), Typeface.BOLD);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setTextSize(18);
		textTitle.setText(shareType.getTitle());
		
		// One LayoutParams with an 8 dp left margin is shared by every button, so all buttons keep
		// the same spacing from the view before them.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(8*scale);
		
		btnFb = new ImageButton(context);
		btnFb.setPadding(0, 0, 0, 0);
		btnFb.setBackgroundColor(Color.TRANSPARENT);
		btnFb.setImageResource(R.drawable.ic_facebook_button);
		btnFb.setLayoutParams(lp);
		
		btnTwitter = new ImageButton(context);
		btnTwitter.setPadding(0, 0, 0, 0);
		btnTwitter.setBackgroundColor(Color.TRANSPARENT);
		btnTwitter.setImageResource(R.drawable.ic_twitter_button);
		btnTwitter.setLayoutParams(lp);
		
		btnEmail = new ImageButton(context);
		btnEmail.setPadding(0, 0, 0, 0);
		btnEmail.setBackgroundColor(Color.TRANSPARENT);
		btnEmail.setImageResource(R.drawable.ic_mail_button);
		btnEmail.setLayoutParams(lp);
		
		addView(textTitle);
		addView(btnFb);
		addView(btnTwitter);
		addView(btnEmail);
		
		// The SMS button is created only on devices with a phone type; elsewhere btnSms stays
		// null.
		boolean isPhone = checkIfCanCall();
		if (isPhone == true){
			btnSms = new ImageButton(context);
			btnSms.setPadding(0, 0, 0, 0);
			btnSms.setBackgroundColor(Color.TRANSPARENT);
			btnSms.setImageResource(R.drawable.ic_text_button);
			btnSms.setLayoutParams(lp);
			btnSms.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					shareOpenType = Const.OPEN_SMS;
					shareMessage(shareObject);
				}
			});
			addView(btnSms);
		}
		
		btnFb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the Facebook click sets these application flags before sharing.
				CribSheetApplication app = (CribSheetApplication) context.getApplicationContext();
				app.setExternalLinkWasOpened(true);
				app.setTrackAppLaunch(false);
				app.setShouldUpdateOnResume(false);
				shareOpenType = Const.OPEN_FACEBOOK;
				shareMessage(shareObject);
			}
		});
		
		btnTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareOpenType = Const.OPEN_TWITTER;
				shareMessage(shareObject);
			}			
		});
		
		btnEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareOpenType = Const.OPEN_EMAIL;
				shareMessage(shareObject);
			}
		});
	}
	
	/**
	 * Shows a progress dialog while BitlyTask processes the URLs for this share type, then
	 * dismisses it and continues in onPostShare with the result map.
	 */
	private void shareMessage(final ShareObject theShareObject){
		
		HashMap<String, String> urlMap = getUrlsMap(theShareObject);
		new BitlyTask(urlMap) {
			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(context, "", "Shortening url...");
			}
			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				if (dialog != null) dialog.dismiss();
				onPostShare(theShareObject,result);
			}
		}.execute();		
	}
	
	private void onPostShare(ShareObject theShareObject, HashMap<String, String> result) {
		
		// Returned links overwrite the object's link and original link only when present; a
		// missing key keeps the current value.
		String desktopAppLinl = result.get("desctop.app.link");
		if (desktopAppLinl != null) theShareObject.setLink(desktopAppLinl);
		
		String originalLink = result.get("original.link");
		if (originalLink != null) theShareObject.setOriginalLink(originalLink);
		
		// Email, Twitter and SMS log their event before sharing. Facebook logs inside doShareFB,
		// and only outside demo mode. An unmatched value shares nothing.
		if (shareOpenType == Const.OPEN_EMAIL){
			sendFlurryEvent("email");
			emailClient.shareMessage(theShareObject);
		}else if (shareOpenType == Const.OPEN_TWITTER){
			sendFlurryEvent("twitter");
			twitterClient.shareMessage(shareObject); 
		}else if (shareOpenType == Const.OPEN_SMS){
			sendFlurryEvent("text");
			smsClient.onPostShare(shareObject);
		}else if (shareOpenType == Const.OPEN_FACEBOOK){
			doShareFB(shareObject);
		}
	}
	
	private void doShareFB(ShareObject shareObj){
		
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		boolean isDemo = appInfo.isDemo();
		
		// In demo mode a dialog is shown instead, and no Facebook event is sent.
		if (isDemo){
			DialogHelper.openNoFbShareDialog(context);
		}else{
			sendFlurryEvent("facebook");
			client.shareMessage(shareObj);
		}
	}
	
	/**
	 * Builds the analytics event for the current share type. Stories report the link, features and
	 * deals report the name, and deals add the topic name. Topics send the topic name and id; any
	 * type not listed sends nothing.
	 */
	private void sendFlurryEvent(String sharedBy){
		FlurryEvent event;
		switch (shareType) {
			case STORY:
				event = FlurryEventsFactory.
						createShareStoryEvent(String.valueOf(shareObject.getId()), 
								shareObject.getLink(), sharedBy, 
								"news_detail");
				FlurryClient.sendEvent(event);
				break;
			case FEATURE:
				event = FlurryEventsFactory.
						createShareFeatureEvent(String.valueOf(shareObject.getId()), 
								shareObject.getName(), sharedBy, 
								"news_detail");
				FlurryClient.sendEvent(event);
				break;
			case DEAL:
				event = FlurryEventsFactory.
						createShareDealEvent(String.valueOf(shareObject.getId()), 
								shareObject.getName(), sharedBy, 
								shareObject.getTopicName(), 
								"deals_detail");
				FlurryClient.sendEvent(event);
				break;
			case TOPIC:
				String id = String.valueOf(shareObject.getId());
				event = FlurryEventsFactory.createShareTopicEvent(shareObject.getTopicName(),id);
				FlurryClient.sendEvent(event);
				break;
		}
	}
	
	/**
	 * Picks the helper's map builder by share type; the map stays null for a type not listed.
	 */
	private HashMap<String, String> getUrlsMap(ShareObject theShareObject){
		HashMap<String, String> map = null;
		switch (shareType) {
			case STORY:{
				map = ShareMessageHelper.createTwitterSmsFeedMap(theShareObject);
				break;
			}
			case FEATURE:{
				map = ShareMessageHelper.createTwitterSmsFeatureMap(theShareObject);;
				break;
			}
			case DEAL:{
				map = ShareMessageHelper.createTwitterSmsDealMap(theShareObject);;
				break;
			}
			case TOPIC:{
				map = ShareMessageHelper.createTwitterSmsTopicMap(theShareObject);
				break;
			}
		}
		return map;
	}
	
	/**
	 * Each of these setters replaces the built-in listener, so that button no longer runs the
	 * shortening and sharing flow.
	 */
	public void setButtonFBListener(OnClickListener theListener){
		btnFb.setOnClickListener(theListener);
	}
	
	public void setButtonTwitterListener(OnClickListener theListener){
		btnTwitter.setOnClickListener(theListener);
	}
	
	public void setButtonEmailListener(OnClickListener theListener){
		btnEmail.setOnClickListener(theListener);
	}
	
	/**
	 * btnSms exists only when checkIfCanCall returned true, so call this only on such devices.
	 */
	public void setButtonSMSListener(OnClickListener theListener){
		btnSms.setOnClickListener(theListener);
	}
	
	/**
	 * Returns true when the telephony service reports any phone type other than PHONE_TYPE_NONE.
	 */
	private boolean checkIfCanCall() {
		boolean res = false;
		TelephonyManager tm = 
			(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();
		res = phoneType == TelephonyManager.PHONE_TYPE_NONE ? true : false;
		return !res;
	}
	
	public void setShareObject(ShareObject shareObject) {
		this.shareObject = shareObject;
	}
	
	/**
	 * Channel codes stored in shareOpenType; their values only need to be distinct.
	 */
	private class Const{
		
		private static final int OPEN_EMAIL = 0;
		private static final int OPEN_TWITTER = 1;
		private static final int OPEN_SMS = 2;
		private static final int OPEN_FACEBOOK = 3;
		
	}

}
