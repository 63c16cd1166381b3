/*
 * Builds the app's screens in code as Android view trees: sponsored-content pages (form, email,
 * URL, text, YouTube), feed web pages, poll questions and results, resource lists, and the
 * tint-coloured info, disclaimer and Twitter dialogs. Every method is static and keeps no state
 * between calls; each one creates fresh views from a Context and the value objects it is given,
 * and the caller attaches the result. Some views wire their own listeners, which open the browser
 * or the email client or send analytics. Most buttons and fields instead get fixed ids from the
 * public constants, and the caller finds them by id and handles them. Sizes are written in dp and
 * turned into pixels by multiplying by the display density. The tint from the ApplicationInfo
 * singleton colours links, highlighted poll rows and dialog backgrounds.
 */
package com.cc.cribsheet.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FormFieldUtil;
import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Linkifier;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TextUtils;
import com.cc.cribsheet.view.dialogs.DialogPushNotification;
import com.cc.cribsheet.view.fields.LineSeparator;
import com.cc.cribsheet.view.fields.RadioGroupControl;
import com.cc.cribsheet.view.ui.views.FormsIntermediateView;
import com.ls.logger.L;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.List;

public class ViewsFactory {

	/**
	 * View id of the spinner container that createPrevNextButtons adds in the GONE state. The
	 * constant is private, so only code in this class can use the value to find that view.
	 */
	private static final int PROGRESS_LOADING_ID = 2017180127;

    /**
     * Base of the submit and next-question button ids in the poll views. Each view adds the
     * question id to it, so buttons for different questions get different ids. The sum is plain
     * int arithmetic: a question id above 85958110 goes past Integer.MAX_VALUE and wraps to a
     * negative id.
     */
    public static final int SUBMIT_BUTTON_ID = 2061525537;

    /**
     * Id of the Continue button in createWebInfo, which callers look up to close the dialog.
     */
    public static final int BUTTON_INFO_DIALOG_ID = 373583909;
    /**
     * Id of the OK button in createDisclaimer and of the Close button in createTwitterError, so
     * one handler keyed on this id serves both dialogs. It has the same value as
     * BUTTON_TWITTER_LOGIN, and each dialog built here holds only one of the two.
     */
    public static final int BUTTON_DISCLAIMER_DIALOG_ID = 1091865017;
    /**
     * Id of the Post button in createTwitterShareDilog. The small Twitter ids (100, 200, 300)
     * repeat across these constants, but the ids inside any one dialog built here are all
     * different, which is all a findViewById on that dialog needs.
     */
    public static final int BUTTON_TWITTER_POST_MESSAGE = 200;
    /**
     * Id of the Sign In button in createTwitterLoginDilog. Its value equals
     * BUTTON_DISCLAIMER_DIALOG_ID, and the two are never placed in the same layout here.
     */
    public static final int BUTTON_TWITTER_LOGIN = 1091865017;
    /**
     * Id of the Skip button in createTwitterShareDilog. It shares its value with
     * TEXT_TWITTER_WRONG_CREDENTIALS_ID, which belongs to the login dialog.
     */
    public static final int BUTTON_TWITTER_SKIP_MESSAGE = 300;

	/**
	 * Ids given to the Prev and Next buttons in createPrevNextButtons, so callers can find the
	 * buttons and attach their own click handlers.
	 */
	public static final int BUTTON_PREV_FEED_ID = 1734045969;
	public static final int BUTTON_NEXT_FEED_ID = 2017180119;

	/**
	 * Id of the message EditText in the share dialog. It equals the username id, which lives in
	 * the separate login dialog.
	 */
	public static final int EDIT_TWITTER_POST_MESSAGE_ID = 100;
	public static final int EDIT_TWITTER_USERNAME_ID = 100;
	/**
	 * Id of the password EditText in the login dialog. It equals the Post button id, which lives
	 * in the separate share dialog.
	 */
	public static final int EDIT_TWITTER_PASSWORD_ID = 200;

	/**
	 * Id of the red error text in the login dialog. The text starts GONE, and a caller shows it by
	 * finding the view with this id.
	 */
	public static final int TEXT_TWITTER_WRONG_CREDENTIALS_ID = 300;

	public static final String TOPIC_IMAGE_NAME = "topic.image.name";
	
	/**
	 * Character cap that the TextWatcher in createTwitterShareDilog enforces, and the starting
	 * point of its remaining-characters countdown.
	 */
	private static final int TWITTER_MESSAGE_LENGTH = 140;

	/**
	 * Tag for the Logger calls, set to the fully qualified class name.
	 */
	private static final String TAG = ViewsFactory.class.getName();

    /**
     * Wraps the form for a sponsored content item in a ScrollView. The fields are grouped by
     * FormFieldUtil and passed to a FormsIntermediateView. That view is updated with the content's
     * id and data, and its form layout becomes the only child of the scroll view.
     */
    public static ScrollView createFormsList(final Context context, SponsoredContentVO theSCVO) {

    	LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);

        List<FormFieldVO> listFormFields = FormFieldUtil.groupFormFields(theSCVO);
        // The cast requires the context to be an Activity; an application or service context
        // throws ClassCastException here.
        FormsIntermediateView qView = new FormsIntermediateView(context, listFormFields, (Activity) context);
        // update runs before getFormLayout is read, so the scroll view receives the layout only
        // after the form view has been given this content.
        qView.update(theSCVO.getId(), theSCVO);
        layoutContent = qView.getFormLayout();

        ScrollView scroll = new ScrollView(context);
        LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A 15 dp top margin. With density 2.0 it is 30 px; with density 1.5 it is 22 px, because
        // the int cast truncates 22.5.
        lpScroll.topMargin = (int) (15 * context.getResources().getDisplayMetrics().density);
        scroll.setLayoutParams(lpScroll);

        scroll.addView(layoutContent);

        return scroll;
    }

	/**
	 * Builds the email-type content page: a title, the full text with links applied by
	 * addLinkifier, an optional ad image on the right, and a bottom bar with an Email button. The
	 * body shows getContentFull, but the button passes getContent to Launcher.launchEmailClient.
	 */
	public static LinearLayout createEmail(final Context context, final SponsoredContentVO theSCVO) {

        // Density used to turn every dp value below into pixels; with 1.5, a value of 5 dp becomes
        // 7 px because 7.5 is truncated.
        float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        layoutContent.addView(createTitle(context, theSCVO.getTitle()));

        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutText.setPadding(0, 0, (int) (5*scale), 0);

        TextView textEmail = new TextView(context);

        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text take the row width left over by the fixed-size ad image beside
        // it.
        lpText.weight = 1.0f;
        String text = theSCVO.getContentFull();

        textEmail.setLayoutParams(lpText);
        textEmail.setTextSize(16);
        textEmail.setPadding((int)(10*scale), 0, (int)(10*scale), (int)(10*scale));
        textEmail.setTextColor(Color.BLACK);
        textEmail.setTypeface(Typeface.SERIF);
        int tint = ApplicationInfo.getAppInfoInstance().getTint();
        textEmail.setLinkTextColor(tint);
        
        // No setText call happens in this method, so the text reaches the view only through
        // addLinkifier, which also sets the link colour.
        addLinkifier(context, textEmail, theSCVO, text);

        layoutText.addView(textEmail);


        String adImage = theSCVO.getAdImage();
        // The ad slot is added only when the path is non-null and not blank; a path made only of
        // spaces counts as no ad.
        if (adImage != null && adImage.trim().length() > 0) {

            ImageView imageAd = new ImageView(context);
            // The ad box is 84 by 44 dp, which is 168 by 88 px at density 2.0.
            imageAd.setLayoutParams(new LinearLayout.LayoutParams((int) (84 * scale), (int) (44 * scale)));
            imageAd.setPadding((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
            imageAd.setBackgroundResource(R.drawable.img_res_back);

            // When the loader returns no drawable, the view is still added but set to GONE, so it
            // takes no space and the text fills the row.
            Drawable drawable = ImageLoaderManager.getDrawable(adImage);
            if (drawable != null) {
                imageAd.setVisibility(View.VISIBLE);
                imageAd.setImageDrawable(drawable);
            } else {
                imageAd.setVisibility(View.GONE);
            }

            layoutText.addView(imageAd);
        }

        layoutContent.addView(layoutText);

        LinearLayout layoutBottom = new LinearLayout(context);
        // A MATCH_PARENT container with BOTTOM gravity pushes the Email bar to the bottom of the
        // space left under the text.
        layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutBottom.setGravity(Gravity.BOTTOM);

        LinearLayout layoutSubmit = new LinearLayout(context);
        layoutSubmit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutSubmit.setPadding(0, (int) (10 * scale), 0, (int) (10 * scale));
        layoutSubmit.setGravity(Gravity.CENTER);
        layoutSubmit.setBackgroundResource(R.drawable.next_question_bg);

        Button buttonSend = new Button(context);
        buttonSend.setText("Email");
        // The 60 dp padding on each side widens the button around its short label.
        buttonSend.setPadding((int) (60 * scale), 0, (int) (60 * scale), 0);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                // Passes getContent, not the full text shown above, as the first argument; the
                // other two arguments are passed as null.
                Launcher.launchEmailClient(context, theSCVO.getContent(), null, null);
            }
        });

        layoutSubmit.addView(buttonSend);
        layoutBottom.addView(layoutSubmit);

        layoutContent.addView(layoutBottom);

        return layoutContent;

    }

    /**
     * Builds the URL-type content page: a title, the text with automatic link detection, an
     * optional ad image, and an underlined "More Information" line that opens getContent in the
     * browser.
     */
    public static LinearLayout createUrl(final Context context, final SponsoredContentVO theSCVO) {

        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        layoutContent.addView(ViewsFactory.createTitle(context, theSCVO.getTitle()));

        String text = theSCVO.getContentFull();

        // Falls back to the brief content when the full content is null or only whitespace. If the
        // brief content is also null, the String constructor throws NullPointerException.
        if (text == null || text.trim().equals("")) {
            text = new String(theSCVO.getContentBrief());
        }

        final float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutText.setPadding(0, 0, (int) (5 * scale), 0);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpText.bottomMargin = (int) (10 * scale);
        lpText.weight = 1.0f;
        textView.setLayoutParams(lpText);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setPadding((int) (10 * scale), 0, 0, 0);
        textView.setClickable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTypeface(Typeface.SERIF);
        // Linkify.ALL detects web addresses, emails, phone numbers and map addresses. The mask is
        // set before setText below because TextView applies auto-linking when text is set.
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setLinksClickable(true);

        final ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        // Link colour comes from the app tint, the same colour used for the More Information line
        // below.
        textView.setLinkTextColor(tint);
        textView.setText(text);

        layoutText.addView(textView);

        String adImgPath = theSCVO.getAdImage();
        if (adImgPath != null && adImgPath.trim().length() > 0) {

            ImageView imageAd = new ImageView(context);
            imageAd.setLayoutParams(new LinearLayout.LayoutParams((int) (84 * scale), (int) (44 * scale)));
            imageAd.setPadding((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
            imageAd.setBackgroundResource(R.drawable.img_res_back);

            Drawable drawable = ImageLoaderManager.getDrawable(adImgPath);
            if (drawable != null) {
                imageAd.setVisibility(View.VISIBLE);
                imageAd.setImageDrawable(drawable);
            } else {
                imageAd.setVisibility(View.GONE);
            }

            layoutText.addView(imageAd);
        }

        layoutContent.addView(layoutText);

        TextView textLink = new TextView(context);
        textLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Html.fromHtml turns the tags into bold, underline and italic spans on the label.
        textLink.setText(Html.fromHtml("<b><u><i>More Information</i></u></b>"));
        textLink.setTextColor(tint);
        textLink.setClickable(true);
        textLink.setFocusable(true);
        textLink.setPadding((int) (10 * scale), 0, 0, 0);
        textLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {

                String link = theSCVO.getContent();
                // A null link makes the tap do nothing; an empty string is still passed to
                // launchBrowser.
                if (link != null) {
                    Launcher.launchBrowser(context, link);
                }
            }
        });

        layoutContent.addView(textLink);

        return layoutContent;

    }

    /**
     * Builds the text-type content page. It has the same layout as createUrl (title, text with
     * fallback, optional ad image) but no More Information line, and its links come from
     * addLinkifier instead of an auto-link mask.
     */
    public static LinearLayout createText(final Context context, final SponsoredContentVO theSCVO) {

    	final float scale = context.getResources().getDisplayMetrics().density;

        final LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        layoutContent.addView(ViewsFactory.createTitle(context, theSCVO.getTitle()));

        String text = theSCVO.getContentFull();

        // Same fallback as in createUrl: blank or null full content is replaced by the brief
        // content, which must then be non-null.
        if (text == null || text.trim().equals("")) {
            text = new String(theSCVO.getContentBrief());
        }

        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutText.setPadding(0, 0, (int) (5 * scale), 0);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpText.weight = 1.0f;
        textView.setLayoutParams(lpText);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(10, 0, 0, 0);
        textView.setClickable(true);
        textView.setTextSize(16);
        textView.setFocusableInTouchMode(true);
        textView.setTypeface(Typeface.SERIF);
        textView.setLinksClickable(true);
        
        // addLinkifier sets the text, attaches the link click handling and applies the tint to
        // links.
        addLinkifier(context, textView, theSCVO, text);

        layoutText.addView(textView);

        String adImgPath = theSCVO.getAdImage();
        if (adImgPath != null && adImgPath.trim().length() > 0) {

            ImageView imageAd = new ImageView(context);
            imageAd.setLayoutParams(new LinearLayout.LayoutParams((int) (84 * scale), (int) (44 * scale)));
            imageAd.setPadding((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
            imageAd.setBackgroundResource(R.drawable.img_res_back);

            Drawable drawable = ImageLoaderManager.getDrawable(adImgPath);
            if (drawable != null) {
                imageAd.setVisibility(View.VISIBLE);
                imageAd.setImageDrawable(drawable);
            } else {
                imageAd.setVisibility(View.GONE);
            }

            layoutText.addView(imageAd);
        }

        layoutContent.addView(layoutText);

        return layoutContent;

    }

    /**
     * Builds the YouTube-type content page: a thumbnail with a play icon when a video id gives a
     * thumbnail URL, then a title, then either the full content as HTML in a WebView or the brief
     * content as plain text.
     */
    public static LinearLayout createYouTube(Context context, SponsoredContentVO theSCVO) {
    	
    	final float scale = context.getResources().getDisplayMetrics().density;
        final LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        
        String thumb = null;
        
        String youtube = theSCVO.getYoutube();
        
        // A thumbnail is tried only for a non-blank YouTube value; if getYoutubeThumbUrl returns
        // null, the page has no thumbnail.
        if (youtube != null && youtube.trim().length() > 0){
        
        	thumb = TextUtils.getYoutubeThumbUrl(youtube);
        	
        }
        
        if (thumb != null){
        	
        	// Logs the size of the photo list at error level; getPhotosList must be non-null
        	// whenever a thumbnail is shown.
        	Log.e(ViewsFactory.class.getName(), "theSCVO.getPhotosList() = " + theSCVO.getPhotosList().size());
        	
        	// The raw YouTube value is passed as the link, and a tap appends it to the watch URL.
        	View imageView = createImageYouTube(context, thumb, theSCVO.getYoutube());
            layoutContent.addView(imageView);
        	
        }
        
        layoutContent.addView(createTitle(context, theSCVO.getTitle()));
        
        // getContentFull must be non-null here. Text that is only whitespace selects the plain
        // brief TextView instead of the WebView.
        if ( !theSCVO.getContentFull().trim().equals("") ) {

            WebView webView = new WebView(context);
            webView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // With a null base URL the page loads as about:blank, so relative links in the HTML
            // have no base to resolve against.
            webView.loadDataWithBaseURL(null, theSCVO.getContentFull(), "text/html", "UTF-8", null);

            webView.setPadding(
                    (int) (10 * scale),
                    (int) (10 * scale),
                    (int) (5 * scale),
                    (int) (10 * scale));
            layoutContent.addView(webView);
        } else {
            TextView textContentBrief = new TextView(context);
            textContentBrief.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textContentBrief.setTextColor(Color.BLACK);

            textContentBrief.setPadding(
                    (int) (10 * scale),
                    (int) (10 * scale),
                    (int) (5 * scale),
                    (int) (10 * scale));

            textContentBrief.setTextSize(16);
            textContentBrief.setText(theSCVO.getContentBrief());

            layoutContent.addView(textContentBrief);
        }
    	
        return layoutContent;

    }

    /**
     * Builds a framed video thumbnail in a RelativeLayout with a play icon centred on top. Tapping
     * the thumbnail opens the YouTube watch page in the browser.
     */
    private static View createImageYouTube(final Context theContext, String theThumb, final String theLink) {
		final float scale = theContext.getResources().getDisplayMetrics().density;
		
		RelativeLayout layoutContentLayout = new RelativeLayout(theContext);
		LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpContent.leftMargin = (int) (10 * scale);
		lpContent.rightMargin = (int) (10 * scale);
		lpContent.topMargin = (int) (5 * scale);
		lpContent.bottomMargin = (int) (0 * scale);
		layoutContentLayout.setLayoutParams(lpContent);
		layoutContentLayout.setClickable(true);
		
		ImageView imageVideo = new ImageView(theContext);
		imageVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);


		// The drawable may be null; the image view then shows nothing, and only the frame
		// background and the play icon appear.
		Drawable drawable = ImageLoaderManager.getDrawable(theThumb);

		imageVideo.setImageDrawable(drawable);

		// The frame drawable sits behind the 6 dp padding, so it shows as a border around the
		// thumbnail.
		layoutContentLayout.setBackgroundResource(R.drawable.thumbnail_single);

		layoutContentLayout.setPadding((int) (6 * scale), (int) (6 * scale), (int) (6 * scale), (int) (6 * scale));

		imageVideo.setClickable(true);

		LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpImg.gravity = Gravity.CENTER;
		imageVideo.setLayoutParams(lpImg);
		imageVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View theView) {

			    String url = "http://www.youtube.com/watch?v=" + theLink;

                Launcher.launchBrowser(theContext, url);
			}
		});
		
		Resources resources = theContext.getResources();
		Drawable playIcon = resources.getDrawable(R.drawable.play_video_button);
		ImageView imagePlay = new ImageView(theContext);
		// These params are replaced by the RelativeLayout params below before the icon is added,
		// so only the centering params take effect.
		imagePlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		imagePlay.setImageDrawable(playIcon);
		
		// The thumbnail is added first and the icon second, so the icon is drawn on top of the
		// thumbnail.
		layoutContentLayout.addView(imageVideo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imagePlay.setLayoutParams(lp);
		layoutContentLayout.addView(imagePlay);
		
		return layoutContentLayout;
	}

	/**
	 * Builds a page that shows a plain URL in a WebView. The caller supplies the view id and the
	 * WebViewClient, so it can find the WebView later and handle its navigation and page events.
	 * JavaScript, zoom and the wide viewport are switched on, and the page starts at 50 percent
	 * scale.
	 */
	public static LinearLayout createNews(final Context context, String theUrl, int theId, WebViewClient theClient) {

        final float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout layoutContent = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setPadding(0, (int) Math.ceil(0 * scale), 0, 0);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutToScroll = new LinearLayout(context);
        LinearLayout.LayoutParams lpToScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutToScroll.setLayoutParams(lpToScroll);
        layoutToScroll.setOrientation(LinearLayout.VERTICAL);

        WebView webView1 = new WebView(context);

        webView1.setId(theId);
        // The caller's client decides how link clicks and page loading are handled inside this
        // WebView.
        webView1.setWebViewClient(theClient);
        LinearLayout.LayoutParams lpWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpWebView.weight = 1.0f;
        webView1.setLayoutParams(lpWebView);

        WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        // An initial scale of 50 shows pages at half size, so a wide page fits more of its width
        // on screen.
        webView1.setInitialScale(50);

        // Gives the WebView input focus; FOCUS_DOWN is only the direction hint.
        webView1.requestFocus(View.FOCUS_DOWN);

        LinearLayout layoutWebImg = new LinearLayout(context);
        layoutWebImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutWebImg.setOrientation(LinearLayout.HORIZONTAL);

        String url = theUrl;
        
        webView1.loadUrl(url);
        
        Logger.logD(TAG, "ViewFactory Web");

        layoutWebImg.addView(webView1);
        layoutToScroll.addView(layoutWebImg);

        TextView tvEmpty = new TextView(context);
        tvEmpty.setLayoutParams(new LinearLayout.LayoutParams(2, 2));
        layoutToScroll.addView(tvEmpty);

        layoutContent.addView(layoutToScroll);

        return layoutContent;
    }

    /**
     * Builds a WebView page for a feed item. The view id comes from the content item, and the URL
     * comes from its link, adjusted by feed type. Cookies are switched on, and Facebook pages get
     * a desktop browser user agent and a different zoom. Both the feed type and the link must be
     * non-null, or the string calls below throw NullPointerException.
     */
    public static LinearLayout createNews(final Context context, FeedContentVO theFCVO, FeedVO theFVO, final WebViewClient theClient) {

        final float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout layoutContent = new LinearLayout(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContent.setLayoutParams(lp);


        layoutContent.setPadding(0, (int) Math.ceil(0 * scale), 0, 0);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutToScroll = new LinearLayout(context);
        LinearLayout.LayoutParams lpToScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutToScroll.setLayoutParams(lpToScroll);
        layoutToScroll.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(context);

        // Using the content id as the view id lets callers find the WebView that belongs to a
        // given feed item.
        webView.setId(theFCVO.getId());
        webView.setWebViewClient(theClient);

        LinearLayout.LayoutParams lpWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpWebView.weight = 1.0f;
        webView.setLayoutParams(lpWebView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        // Stops the WebView from offering to save passwords typed into page forms.
        webSettings.setSavePassword(false);
        // CookieManager is one instance for the whole process, so accepting cookies here applies
        // to every WebView in the app, not only this one.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webView.setInitialScale(50);

        webView.requestFocus(View.FOCUS_DOWN);

        LinearLayout layoutWebImg = new LinearLayout(context);
        layoutWebImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutWebImg.setOrientation(LinearLayout.HORIZONTAL);

        String url = theFCVO.getLink();

        String feedType = theFVO.getType();

		if (feedType.equalsIgnoreCase("facebook")) {
			url = url.replace("http://m.", "http://");
		}

        if (isFacebook(url)) {
            
            String ua = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
            webView.getSettings().setUserAgentString(ua);

            // Sets the initial scale to 80 times the WebView's current scale factor, replacing the
            // 50 set earlier; a factor of 1.0 gives 80.
            final int scaleZoom = (int) (80 * webView.getScale());
            webView.setInitialScale(scaleZoom);
            
            Logger.logD(TAG, "Facebook zoom");
        }
        
        // This check is case-sensitive, unlike the facebook check. For youtube feeds the link is
        // treated as a video id, and this URL replaces anything computed above.
        if (theFVO.getType().equals("youtube")) {
            url = "http://www.youtube.com/watch?v=" + theFCVO.getLink();
        }

        webView.loadUrl(url);

        layoutWebImg.addView(webView);
        layoutToScroll.addView(layoutWebImg);

        TextView tvEmpty = new TextView(context);
        tvEmpty.setLayoutParams(new LinearLayout.LayoutParams(2, 2));
        layoutToScroll.addView(tvEmpty);

        layoutContent.addView(layoutToScroll);
        return layoutContent;
    }
	
	/**
	 * Plain case-sensitive prefix test on the URL; a null URL throws NullPointerException.
	 */
	private static boolean isFacebook(String url){
		
		String facebookURL = "http://www.facebook.com";
		
		return url.startsWith(facebookURL);
		
	}

    /**
     * Builds a bar with Prev and Next buttons labelled with theName, plus a hidden loading
     * spinner. Callers find all three by id and toggle them. The density here comes from
     * Resources.getSystem, the system display metrics, not from the context.
     */
    public static LinearLayout createPrevNextButtons(Context context, String theName) {

        float scale = Resources.getSystem().getDisplayMetrics().density;

        LinearLayout layoutSubmit = new LinearLayout(context);
        layoutSubmit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutSubmit.setGravity(Gravity.CENTER);
        layoutSubmit.setBackgroundResource(R.drawable.next_question_bg);
        layoutSubmit.setPadding((int) (3 * scale), (int) (7 * scale), (int) (3 * scale), (int) (0 * scale));

        Button buttonPrev = new Button(context);
        // For example, a name of "Article" gives the labels "Prev Article" and "Next Article".
        buttonPrev.setText("Prev " + theName);
        LinearLayout.LayoutParams lpBtnPrev = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtnPrev.weight = 1.0f;
        buttonPrev.setLayoutParams(lpBtnPrev);
        buttonPrev.setId(BUTTON_PREV_FEED_ID);

        Button buttonNext = new Button(context);
        buttonNext.setText("Next " + theName);
        LinearLayout.LayoutParams lpBtnNext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtnNext.weight = 1.0f;
        buttonNext.setLayoutParams(lpBtnNext);
        buttonNext.setId(BUTTON_NEXT_FEED_ID);

        LinearLayout layoutProgress = new LinearLayout(context);
        // The spinner container uses the same params object as the Next button, so it has weight 1
        // and takes an equal share of the row when shown; a change to those params affects both
        // views.
        layoutProgress.setLayoutParams(lpBtnNext);
        layoutProgress.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_load_more));
        layoutProgress.addView(progress);

        layoutProgress.setId(PROGRESS_LOADING_ID);
        // Starts GONE, so the two buttons split the row until a caller makes the spinner visible.
        layoutProgress.setVisibility(View.GONE);

        layoutSubmit.addView(buttonPrev);
        layoutSubmit.addView(buttonNext);
        layoutSubmit.addView(layoutProgress);

        return layoutSubmit;
    }

    /**
     * Builds a poll question as a RadioGroupControl: the question title, one button per choice
     * with the earlier answer already checked, and a submit button that starts disabled unless a
     * choice is already checked.
     */
    public static RadioGroupControl createQuestionView(Context context, QuestionVO theQuestion) {

        final float scale = context.getResources().getDisplayMetrics().density;

        RadioGroupControl groupControl = new RadioGroupControl(context);
        // The group takes the question id as its view id, so callers can find it by question.
        groupControl.setId(theQuestion.getId());

        groupControl.addView(createTitle(context, theQuestion.getText()));

        // The previously chosen choice id, or null when the user has not answered.
        Integer choiceId = theQuestion.getChoiseId();

        List<ChoicesVO> listChoices = theQuestion.getChoices();
        int size = listChoices.size();

        groupControl.addSeparator();

        for (int i = 0; i < size; i++) {

            ChoicesVO choice = listChoices.get(i);

            // Ids are compared as int values, so two different Integer objects with equal values
            // still match. A choice's getId must be non-null.
            if (choiceId != null && choiceId.intValue() == choice.getId().intValue()) {
                groupControl.addButton(choice, true);
            } else {
                groupControl.addButton(choice, false);
            }

            // A separator follows every choice, including the last one.
            groupControl.addSeparatorToScroll();
        }

        groupControl.addScroll();

        LinearLayout layoutBottom = new LinearLayout(context);
        layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutBottom.setGravity(Gravity.BOTTOM);

        LinearLayout layoutSubmit = new LinearLayout(context);
        layoutSubmit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutSubmit.setGravity(Gravity.CENTER);
        layoutSubmit.setBackgroundResource(R.drawable.back_layout_submit);
        layoutSubmit.setPadding(0, (int) (8 * scale), 0, (int) (8 * scale));

        final Button buttonSend = new Button(context);
        buttonSend.setText("Submit and View Results");
        buttonSend.setTextSize(12);
        // For example, question id 5 gives the button id 2061525542.
        buttonSend.setId(SUBMIT_BUTTON_ID + theQuestion.getId());

        Integer selectedItemId = groupControl.getCheckedRadioButtonId();
        // The button starts enabled only when the group reports a checked id above -1, such as the
        // earlier answer checked in the loop above.
        if (selectedItemId > -1) {
            buttonSend.setEnabled(true);
        } else {
            buttonSend.setEnabled(false);
        }

        // Any click on the group's layout enables the button; nothing in this method disables it
        // again.
        groupControl.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                buttonSend.setEnabled(true);
            }
        });

        layoutSubmit.addView(buttonSend);
        layoutBottom.addView(layoutSubmit);

        groupControl.addView(layoutBottom);

        return groupControl;

    }

    /**
     * Builds a poll's results after an answer: a thank-you line, the question, the total vote
     * count, one bar per choice scaled against the highest count, and a Next Question button.
     * Counts are used as stored, without the extra vote for the user's choice that
     * createSingleAnswerView adds.
     */
    public static LinearLayout createQViewAnswered(Context context, QuestionVO theFCVO) {

        Logger.logE(TAG, "[createQViewAnswered] started");


        final float scale = context.getResources().getDisplayMetrics().density;

        QuestionVO question = theFCVO;

        LinearLayout layoutContent = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        // votesCount feeds the "N votes" label, and maxCount is the top count used to scale every
        // bar and pick the highlighted rows.
        int votesCount = 0;
        int maxCount = 0;

        List<ChoicesVO> listresp = question.getChoices();
        final int listRespSize = listresp.size();
        
        // Totals the votes and finds the top count used to scale the bars. A null count is
        // treated as 0, as in the loop below.
        for (int i = 0; i < listRespSize; i++) {
        	
        	Integer count = listresp.get(i).getAnswers();
        	if (count == null) {
        		count = 0;
        	}
        	
            votesCount += count;
            if (count > maxCount) {
                maxCount = count;
            }
        }

        TextView tvHead = new TextView(context);
        tvHead.setTypeface(null, Typeface.BOLD);
        tvHead.setText(question.getText());
        tvHead.setTextSize(12);
        tvHead.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.leftMargin = (int) (7 * scale);
        tvHead.setLayoutParams(headParams);

        TextView textTitle = new TextView(context);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.leftMargin = (int) (7 * scale);
        lpTitle.topMargin = (int) (0 * scale);
        lpTitle.bottomMargin = (int) (5 * scale);
        lpTitle.rightMargin = (int) (5 * scale);
        textTitle.setLayoutParams(lpTitle);
        textTitle.setTextSize(14);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText("Thank you! Here's how others have responded...");

        // The thank-you line is added before the question text, so it appears above the question.
        layoutContent.addView(textTitle);
        layoutContent.addView(tvHead);

        TextView textVotes = new TextView(context);
        textVotes.setText(String.valueOf(votesCount) + " votes");
        textVotes.setTextSize(12);
        LinearLayout.LayoutParams lpVotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpVotes.leftMargin = (int) (7 * scale);
        lpVotes.topMargin = 0;
        lpVotes.bottomMargin = (int) (12 * scale);
        lpVotes.rightMargin = (int) (10 * scale);

        textVotes.setLayoutParams(lpVotes);

        layoutContent.addView(textVotes);
        layoutContent.addView(new LineSeparator(context));

        List<ChoicesVO> listChoices = question.getChoices();

        ScrollView radioScrol = new ScrollView(context);
        LinearLayout.LayoutParams lpRadioScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lpRadioScroll.weight = 1.0f;
        radioScrol.setLayoutParams(lpRadioScroll);

        radioScrol.setFillViewport(true);

        LinearLayout layoutForScroll = new LinearLayout(context);
        layoutForScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutForScroll.setOrientation(LinearLayout.VERTICAL);

        radioScrol.addView(layoutForScroll);

        int size = listChoices.size();

        for (int j = 0; j < size; j++) {

            ChoicesVO choice = listChoices.get(j);

            Integer count = choice.getAnswers();
            if (count == null) {
                count = 0;
            }

            boolean isMax = false;
            // Every choice whose count equals the top count is highlighted, so ties are all
            // highlighted. Counts of 3, 5 and 5 highlight the second and third rows. When all
            // counts are 0 or null, maxCount is 0 and every row is highlighted.
            if (maxCount == count) {
                isMax = true;
            }
            
            // The count goes in as a string and is parsed back to an int inside createPollAnswer.
            LinearLayout layoutAnswer = createPollAnswer(context, String.valueOf(count), maxCount, choice.getText(), isMax);
            LinearLayout.LayoutParams lpAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutAnswer.setLayoutParams(lp);
            lpAnswer.leftMargin = (int)( 10 * scale);

            // The first row gets an 8 dp top margin and later rows 18 dp; these params replace the
            // ones set on the line above.
            if (j != 0) {
                lpAnswer.topMargin = (int) (18 * scale);
            } else {
                lpAnswer.topMargin = (int) (8 * scale);
            }
            layoutAnswer.setLayoutParams(lpAnswer);
            
            layoutForScroll.addView(layoutAnswer);

        }

        textVotes.setText(String.valueOf(votesCount) + " votes");

        layoutContent.addView(radioScrol);

        LinearLayout layoutBottom = new LinearLayout(context);
        layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutBottom.setGravity(Gravity.BOTTOM);
        layoutBottom.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutSubmit = new LinearLayout(context);
        layoutSubmit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutSubmit.setGravity(Gravity.CENTER);
        layoutSubmit.setBackgroundResource(R.drawable.next_question_bg);
        layoutSubmit.setPadding(0, (int) (15 * scale), 0, (int) (2 * scale));

        Button buttonSend = new Button(context);
        // The spaces around the label make the button wider.
        buttonSend.setText("          Next Question          ");
        buttonSend.setTextSize(12);
        // Uses the same id scheme as the submit button in createQuestionView: SUBMIT_BUTTON_ID
        // plus the question id.
        buttonSend.setId(ViewsFactory.SUBMIT_BUTTON_ID + question.getId());

        layoutSubmit.addView(buttonSend);

        layoutBottom.addView(layoutSubmit);

        layoutContent.addView(layoutBottom);

        return layoutContent;

    }

    /**
     * Builds the results page for a sponsored single-question poll. It shows the content title and
     * linked description, a header with a green mark, the question and its vote total, one bar per
     * choice, and a Next Question button. The user's own choice is counted with one extra vote
     * everywhere.
     */
    public static LinearLayout createSingleAnswerView(Context context, SponsoredContentVO theSCVO) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Uses the first question only. An empty list throws IndexOutOfBoundsException, and the
        // element is cast to QuestionVO.
        QuestionVO question = (QuestionVO) theSCVO.getQuestionsList().get(0);

        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        int votesCount = 0;
        Integer maxCount = new Integer(0);

        List<ChoicesVO> listresp = question.getChoices();
        // Stays -1 when no count is above 0; for example, when all counts are 0 and the user has
        // no choice, no row is highlighted. Because the test below is strictly greater, the
        // earliest choice wins a tie.
        int maxCountid = -1;

        // A null count is treated as 0, as in the loop further down.
        for (int i = 0; i < listresp.size(); i++) {

        	ChoicesVO choice = listresp.get(i);
        	
            Integer count = choice.getAnswers();
            if (count == null) {
                count = 0;
            }
            
            // the user's own vote is not yet counted in the answers
            if (question.getChoiseId() != null && question.getChoiseId().intValue() == choice.getId().intValue()) {
                count += 1;
            }
            votesCount += count;
            // Strictly greater: counts of 5 and 5 leave the first choice as maxCountid.
            if (count > maxCount) {
                maxCount = count;
                maxCountid = choice.getId();
            }
        }

        String title = theSCVO.getTitle();
        String descr = theSCVO.getContentFull();

        TextView textTitleScvo = new TextView(context);
        textTitleScvo.setTextSize(16);
        // This params object is later given to the thank-you text as well, so both views share one
        // set of margins, and a change to it affects both.
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.leftMargin = (int)(10* scale);
        lpTitle.topMargin = (int) (15 * scale);
        lpTitle.bottomMargin = (int) (10 * scale);
        lpTitle.rightMargin = (int) (10 * scale);
        textTitleScvo.setLayoutParams(lpTitle);
        textTitleScvo.setTextSize(14);
        textTitleScvo.setTextColor(Color.BLACK);
        textTitleScvo.setTypeface(null, Typeface.BOLD);
        textTitleScvo.setText(title);

        layoutContent.addView(textTitleScvo);

        TextView textDescr = new TextView(context);
        textDescr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textDescr.setTextColor(Color.BLACK);
        // The auto-link mask is set before setText so links are detected when the description is
        // set.
        textDescr.setAutoLinkMask(Linkify.ALL);
        textDescr.setLinksClickable(true);
        int tint = ApplicationInfo.getAppInfoInstance().getTint();
        textDescr.setLinkTextColor(tint);
        textDescr.setText(descr);
        textDescr.setPadding((int) (10 * scale), 0, 0, (int) (5 * scale));

        layoutContent.addView(textDescr);

        TextView textTitle = new TextView(context);
        textTitle.setLayoutParams(lpTitle);
        textTitle.setTextSize(13);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText("Thank you! Here's how others have responded...");

        layoutContent.addView(new LineSeparator(context));
        layoutContent.addView(textTitle);
        
        LinearLayout layoutTitleHeader = new LinearLayout(context);
        layoutTitleHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        LinearLayout layoutTitles = new LinearLayout(context);
        layoutTitles.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutTitles.setOrientation(LinearLayout.VERTICAL);

        TextView tvHead = new TextView(context);
        tvHead.setTypeface(null, Typeface.BOLD);
        tvHead.setText(question.getText());
        tvHead.setTextSize(13);
        tvHead.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.leftMargin = (int) (10 * scale);
        tvHead.setLayoutParams(headParams);
        layoutTitles.addView(tvHead);

        TextView textVotes = new TextView(context);
        textVotes.setText(String.valueOf(votesCount) + " votes");
        textVotes.setTextSize(13);
        LinearLayout.LayoutParams lpVotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpVotes.leftMargin = (int) (10 * scale);
        lpVotes.topMargin = 0;
        lpVotes.bottomMargin = (int) (15 * scale);
        lpVotes.rightMargin = (int) (10 * scale);

        textVotes.setLayoutParams(lpVotes);
        
        layoutTitles.addView(textVotes);

        // A 35 by 35 dp square placed to the left of the question; here it shows only the
        // green_mark background and has no text.
        LinearLayout.LayoutParams lpNumber = new LinearLayout.LayoutParams((int) (35 * scale), (int) (35 * scale));
        lpNumber.setMargins((int) (7 * scale), (int) (5 * scale), (int) (10 * scale), (int) (5 * scale));

        TextView textNumber = new TextView(context);
        textNumber.setLayoutParams(lpNumber);
        textNumber.setGravity(Gravity.CENTER);
        
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_mark);
        textNumber.setBackgroundDrawable(drawable);

        layoutTitleHeader.addView(textNumber);
        layoutTitleHeader.addView(layoutTitles);

        layoutContent.addView(layoutTitleHeader);

        List<ChoicesVO> listChoices = question.getChoices();

        ScrollView radioScrol = new ScrollView(context);
        LinearLayout.LayoutParams lpRadioScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        lpRadioScroll.weight = 1.0f;
        radioScrol.setLayoutParams(lpRadioScroll);

        radioScrol.setFillViewport(true);

        LinearLayout layoutForScroll = new LinearLayout(context);
        layoutForScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutForScroll.setOrientation(LinearLayout.VERTICAL);

        radioScrol.addView(layoutForScroll);

        int size = listChoices.size();

        for (int j = 0; j < size; j++) {

            ChoicesVO choice = listChoices.get(j);

            Integer count = choice.getAnswers();
            if (count == null) {
                count = 0;
            }

            boolean isMax = false;

            // The user's own pick gets +1 in the shown number and its bar, as it did in votesCount,
            // maxCount and maxCountid worked out above. With counts 3 and 5
            // and the user on the first, the rows show 4 and 5, and the second stays highlighted.
            int choiceId = choice.getId();
            // the user's own vote is not yet counted in the answers
			if (question.getChoiseId() != null && question.getChoiseId().intValue() == choiceId) {
				count += 1;
            }
			// The highlight depends only on maxCountid, so when counts tie, only the first top
			// choice is highlighted, unlike createQViewAnswered.
			if (maxCountid == choiceId) {
        		isMax = true;
        	}

            // Every row gets the same maxCount, which already includes the user's extra vote, so
            // the bars are scaled against it.
            layoutForScroll.addView(createPollAnswer(context, String.valueOf(count), maxCount, choice.getText(), isMax));
        }

        layoutContent.addView(radioScrol);

        LinearLayout layoutBottom = new LinearLayout(context);
        layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutBottom.setGravity(Gravity.BOTTOM);
        layoutBottom.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutSubmit = new LinearLayout(context);
        layoutSubmit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutSubmit.setGravity(Gravity.CENTER);
        layoutSubmit.setBackgroundResource(R.drawable.back_layout_submit);
        layoutSubmit.setPadding(0, (int) (8 * scale), 0, (int) (8 * scale));

        Button buttonSend = new Button(context);
        buttonSend.setText("Next Question");
        buttonSend.setTextSize(12);
        // Same id scheme as the other poll views, SUBMIT_BUTTON_ID plus the question id.
        buttonSend.setId(ViewsFactory.SUBMIT_BUTTON_ID + question.getId());

        layoutSubmit.addView(buttonSend);

        layoutBottom.addView(layoutSubmit);

        layoutContent.addView(layoutBottom);

        return layoutContent;

    }

    /**
     * Builds one result row: the choice text in a fixed-width column, a bar whose pixel width
     * comes from CribSheetUtils.calculateAnswerLength, and the count as text. The row is coloured
     * with the tint when isMax is true.
     */
    public static LinearLayout createPollAnswer(Context theContext, String theCount, Integer theMaxCount, String text, boolean isMax) {

        float scale = theContext.getResources().getDisplayMetrics().density;

        // Splits the screen width into columns. With a width of 720 px, the text column gets 240
        // px, 480 px remain, and a quarter of that (120 px) is removed, so 360 px is passed as the
        // space for the bar.
        int width = theContext.getResources().getDisplayMetrics().widthPixels;
        int widthText = (int) (width / 3f);
        width -= widthText;
        width -= width / 4;

        int height = (int) (32 * scale);

        LinearLayout layoutAnswer = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutAnswer.setLayoutParams(lp);
        // The margins are set after setLayoutParams but on the same object, so they still apply.
        // createQViewAnswered later replaces these params, while createSingleAnswerView keeps
        // them.
        lp.leftMargin = (int) (10 * scale);
        lp.topMargin = (int) (10 * scale);
        layoutAnswer.setGravity(Gravity.CENTER_VERTICAL);

        TextView variant = new TextView(theContext);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Setting the same minimum and maximum width fixes the text column, so the bars start at
        // the same x position in every row.
        variant.setMinWidth(widthText);
        variant.setMaxWidth(widthText);
        variant.setLayoutParams(lpText);
        variant.setTypeface(Typeface.SERIF);
        variant.setTextSize(17);
        variant.setText(text);

        layoutAnswer.addView(variant);

        // theCount must be decimal integer text; otherwise Integer.parseInt throws
        // NumberFormatException.
        Integer currCount = Integer.parseInt(theCount);
        
        Logger.logE(TAG, "[createPollAnswer] currCount = " + currCount);
        Logger.logE(TAG, "[createPollAnswer] width = " + width);
        
        // Passes the top count, this row's count and the available width; the result is used
        // directly as the bar width in pixels.
        Integer length = CribSheetUtils.calculateAnswerLength(theMaxCount, currCount, width);
        
        Logger.logE(TAG, "[createPollAnswer] length = " + length);

        ImageView layoutPercent = new ImageView(theContext);
        LinearLayout.LayoutParams lpPercent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The computed length becomes the bar's width, with a 6 dp gap before the count text.
        lpPercent.width = length;
        lpPercent.rightMargin = (int) (6 * scale);
        layoutPercent.setLayoutParams(lpPercent);
        layoutPercent.setMinimumHeight(height);
        layoutPercent.setMaxHeight(height);

        // The top choice gets the tinted bar; every other choice gets the grey bar.
        if (isMax) {
            LinearLayout layoutImage = ViewsFactory.createAnswerBgMax(theContext);
            layoutImage.setLayoutParams(lpPercent);
            layoutAnswer.addView(layoutImage);
        } else {
            LinearLayout layoutImage = ViewsFactory.createAnswerBg(theContext);
            layoutImage.setLayoutParams(lpPercent);
            layoutAnswer.addView(layoutImage);
        }

        TextView textCount = new TextView(theContext);
        textCount.setTextSize(16);
        textCount.setTypeface(Typeface.SERIF);
        textCount.setText(theCount);

        // The tint colours both the choice text and the count on highlighted rows; other rows stay
        // black.
        if (isMax) {
        	int tint = ApplicationInfo.getAppInfoInstance().getTint();
            variant.setTextColor(tint);
            textCount.setTextColor(tint);
        } else {
            variant.setTextColor(Color.BLACK);
            textCount.setTextColor(Color.BLACK);
        }

        layoutAnswer.addView(textCount);

        return layoutAnswer;
    }

    /**
     * Builds a grey poll bar from three parts: a 2 dp left cap, a middle part that stretches, and
     * a 2 dp right cap. Each part holds an empty TextView. The width the caller sets on the
     * returned layout decides how long the middle part is.
     */
    private static LinearLayout createAnswerBg(Context theContext) {
        
        LinearLayout layoutAnswer = new LinearLayout(theContext);
        float scale = theContext.getResources().getDisplayMetrics().density;

        LinearLayout layoutLeft = new LinearLayout(theContext);
        layoutLeft.setLayoutParams(new LinearLayout.LayoutParams((int) (2 * scale), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutLeft.setBackgroundResource(R.drawable.poll_answer_grey_left);
        TextView textLeft = new TextView(theContext);
        layoutLeft.addView(textLeft);

        layoutAnswer.addView(layoutLeft);

        LinearLayout layoutInner = new LinearLayout(theContext);
        LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the middle part take all the width left after the two 2 dp caps.
        lpInner.weight = 1.0f;
        layoutInner.setLayoutParams(lpInner);
        TextView textInner = new TextView(theContext);
        layoutInner.addView(textInner);

        layoutInner.setBackgroundResource(R.drawable.poll_answer_grey_inner);
        layoutAnswer.addView(layoutInner);

        LinearLayout layoutRight = new LinearLayout(theContext);
        layoutRight.setLayoutParams(new LinearLayout.LayoutParams((int) (2 * scale), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutRight.setBackgroundResource(R.drawable.poll_answer_grey_right);
        TextView textRight = new TextView(theContext);
        layoutRight.addView(textRight);

        layoutAnswer.addView(layoutRight);

        return layoutAnswer;
    }

    /**
     * Builds the highlighted bar with the same three-part layout as createAnswerBg, but with
     * coloured cap and middle drawables over a tint-coloured background.
     */
    private static LinearLayout createAnswerBgMax(Context theContext) {
        LinearLayout layoutAnswer = new LinearLayout(theContext);
        
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        // The whole bar's background is filled with the app tint.
        layoutAnswer.setBackgroundColor(tint);
        float scale = theContext.getResources().getDisplayMetrics().density;

        LinearLayout layoutLeft = new LinearLayout(theContext);
        layoutLeft.setLayoutParams(new LinearLayout.LayoutParams((int) (2 * scale), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutLeft.setBackgroundResource(R.drawable.poll_answer_color_left);
        TextView textLeft = new TextView(theContext);
        layoutLeft.addView(textLeft);

        layoutAnswer.addView(layoutLeft);

        LinearLayout layoutInner = new LinearLayout(theContext);
        LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpInner.weight = 1.0f;
        layoutInner.setLayoutParams(lpInner);
        TextView textInner = new TextView(theContext);
        layoutInner.addView(textInner);

        layoutInner.setBackgroundResource(R.drawable.polls_answer_color_inner_v2);
        layoutAnswer.addView(layoutInner);

        LinearLayout layoutRight = new LinearLayout(theContext);
        layoutRight.setLayoutParams(new LinearLayout.LayoutParams((int) (2 * scale), LinearLayout.LayoutParams.MATCH_PARENT));
        layoutRight.setBackgroundResource(R.drawable.poll_answer_color_right);
        TextView textRight = new TextView(theContext);
        layoutRight.addView(textRight);

        layoutAnswer.addView(layoutRight);

        return layoutAnswer;

    }

    /**
     * Builds the resource list. A "featured" header is added when the list is not empty, then one
     * inflated row per content item, each preceded by a line separator. Each row's view id is its
     * content id, so a caller can map a tapped row back to its item.
     */
    public static LinearLayout createResourceItem(Context theContext, List<SponsoredContentVO> theResources) {

        LinearLayout layoutContent = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        
        int size = theResources.size();
        
        if (size > 0){
        	layoutContent.addView(createResTitleForTopics(theContext));
        }

        for(int i = 0; i < size; i++) {

            // Inflating with a null root drops the layout_ attributes of the XML root. When the
            // row is added to this vertical layout, it gets the default LinearLayout params:
            // MATCH_PARENT width and WRAP_CONTENT height.
            LayoutInflater inflater = LayoutInflater.from(theContext);
            LinearLayout layoutMain = (LinearLayout) inflater.inflate(R.layout.resources_item, null);

            SponsoredContentVO vo = theResources.get(i);

            TextView title = (TextView) layoutMain.findViewById(R.id.text_resource_title);
            title.setText(vo.getTitle());

            TextView textContent = (TextView) layoutMain.findViewById(R.id.text_resource_conent);
            textContent.setText(vo.getContentBrief());
            textContent.setTextSize(16);

            ImageView img = (ImageView) layoutMain.findViewById(R.id.image_resource_marker);
            ImageView imageAd = (ImageView) layoutMain.findViewById(R.id.image_res);

            // When the loader returns no drawable, the ad view is set to GONE and takes no space
            // in the row.
            Drawable drawable = ImageLoaderManager.getDrawable(vo.getAdImage());

            if (drawable != null) {
                imageAd.setVisibility(View.VISIBLE);
                imageAd.setImageDrawable(drawable);
            } else {
                imageAd.setVisibility(View.GONE);
            }

            boolean isViewed = vo.getReview();

            // Items already viewed get a light grey marker background and unviewed ones the app
            // tint, drawn behind the pointer image set below.
            if (isViewed) {
                img.setBackgroundColor(Color.LTGRAY);
            } else {
            	int tint = ApplicationInfo.getAppInfoInstance().getTint();
                img.setBackgroundColor(tint);
            }
            img.setImageResource(R.drawable.pointer_multicolor);

            layoutMain.setId(vo.getId());

            layoutContent.addView(new LineSeparator(theContext));
            layoutContent.addView(layoutMain);
            
            ImageView imageFb = (ImageView) layoutMain.findViewById(R.id.imageFacebook);
            // The Facebook icon in the row layout is always hidden for these items.
            imageFb.setVisibility(View.GONE);

        }

        return layoutContent;

    }

    /**
     * Converts dp to pixels using the context's density; 10 dp at density 2.0 gives 20.0.
     */
    @SuppressWarnings ("unused")
    private static float pxFromDp(final float dp, Context theContext) {
        return dp * theContext.getResources().getDisplayMetrics().density;
    }
    
    /**
     * Wraps an HTML fragment in a head whose CSS makes all text and link text white and sets body
     * and paragraph text to a serif font. theInfo is inserted as markup without escaping, so
     * "<p>Hi</p>" ends up inside the body as a paragraph.
     */
    public static String getContentInfo(String theInfo){
    	
    	String content = "<head><style> * {color: #FFFFFF;} a * {color:#FFFFFF;}body { font-family: serif; } p{font-family: serif;}</style> </head><body>" +
                theInfo + "</body>";
    	
    	return content;
    	
    }

    /**
     * Builds a tint-coloured info dialog body: the title, a faint separator, the HTML info in a
     * WebView styled by getContentInfo, and a grey bar with a Continue button that has id
     * BUTTON_INFO_DIALOG_ID.
     */
    public static LinearLayout createWebInfo(Context theContext, String theTitle, String theInfo){

        final float scale = theContext.getResources().getDisplayMetrics().density;

        LinearLayout layoutContent = new LinearLayout(theContext);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutContent.setBackgroundColor(tint);
        
        String content = getContentInfo(theInfo);

        TextView textTitle = new TextView(theContext);
        
        LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsT.gravity = Gravity.CENTER;
        // Weight 1 with CENTER gravity centres the title across the title row.
        paramsT.weight = 1;
        textTitle.setLayoutParams(paramsT);
        
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(theTitle);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(20);
        textTitle.setPadding((int)(10 * scale), (int)(5 * scale), 0, 0);

        LinearLayout layoutTitle = new LinearLayout(theContext);
        layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        layoutTitle.setGravity(Gravity.CENTER);
        layoutTitle.addView(textTitle);

        layoutContent.addView(layoutTitle);

        LinearLayout layoutSeparator = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, (int) (10 * scale), 0, (int) (10 * scale));
        layoutSeparator.setLayoutParams(lp);
        // The colour is ARGB white with alpha 0x14 (20 of 255), a line at about 8 percent opacity
        // on the tint.
        layoutSeparator.setBackgroundColor(Color.parseColor("#14ffffff"));

        layoutContent.addView(layoutSeparator);

        WebView webView = new WebView(theContext);
        // A height of 470 raw pixels with weight 1, so the WebView can still grow into spare
        // height in the dialog.
        LinearLayout.LayoutParams lpWeb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 470);
        lpWeb.weight = 1.0f;
        webView.setLayoutParams(lpWeb);
        // The base and history arguments are fixed strings; the wrapped HTML in content is what
        // gets rendered.
        webView.loadDataWithBaseURL("fake://not/needed", content, "text/html","UTF-8","");
        
        webView.setFadingEdgeLength(0);
        // A WebView that cannot take focus leaves key focus to other views, such as the Continue
        // button.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setClickable(true);
        webView.setPadding((int)(10 * scale), (int)(10 * scale), (int)(10 * scale), (int)(10 * scale));
        // A tint background under the white text from getContentInfo keeps the text readable and
        // matches the dialog.
        webView.setBackgroundColor(tint);

        layoutContent.addView(webView);

        LinearLayout layoutButton = new LinearLayout(theContext);
        layoutButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButton.setBackgroundColor(Color.LTGRAY);
        layoutButton.setGravity(Gravity.CENTER);
        layoutButton.setPadding(0, (int)(7 * scale), 0, (int)(7 * scale));

        Button buttonContinue = new Button(theContext);

        buttonContinue.setId(ViewsFactory.BUTTON_INFO_DIALOG_ID);
        buttonContinue.setText("         " + theContext.getResources().getString(R.string.dialog_continue) + "         ");

        layoutButton.addView(buttonContinue);
        
        layoutContent.addView(layoutButton);
        
        return layoutContent;

    }

    /**
     * Returns a click listener that opens DialogPushNotification. The dialog's confirm action
     * switches Urban Airship push to the opposite state, stores the new state, updates the bell
     * icon on the given button and closes the dialog.
     */
    private static OnClickListener getNotificationEvent(final Context theContext, final ImageButton theImageButton) {
         OnClickListener ebookNotificationEvent = new OnClickListener() {
            @Override
            public void onClick(View theView) {
                final DialogPushNotification pushDialog = new DialogPushNotification(theContext);
                pushDialog.setPushNotificationEvent(new OnClickListener() {
                    @Override
                    public void onClick(View theView) {

                        PushPreferences pushPrefs = PushManager.shared().getPreferences();
                        CribSheetApplication app = ((CribSheetApplication)theContext.getApplicationContext());
                        // The state is read once; the branch below uses it, and the icon is set to
                        // its opposite.
                        boolean isPushEnabled = pushPrefs.isPushEnabled();

                        L.e("isPushEnabled : " + isPushEnabled);
                        if (!isPushEnabled) {
                            PushManager.enablePush();
                            // Turning push on also stores true through DataStore, so the saved
                            // state follows the push manager.
                            setPushNotificationState(true, theContext);
                            boolean result = app.getIsNotificationEnableInEBook();
                            if (result){
                                app.setIsNotificationEnableInEBook(true);
                            }
                        } else {
                            PushManager.disablePush();
                            setPushNotificationState(false, theContext);
                            // Turning push off also re-enables every topic in TopicsDripManager
                            // and broadcasts an intent with action cmd.open.refresh.topic.list so
                            // receivers can reload the topic list; a receiver must register that
                            // exact action.
                            TopicsDripManager manager = TopicsDripManager.getInstance();
                            manager.enableAllTopics();
                            Intent intent = new Intent("cmd.open.refresh.topic.list");
                            theContext.sendBroadcast(intent);
                            app.setIsNotificationEnableInEBook(false);
                        }

                        // !isPushEnabled is the state just switched to, so the bell shows on after
                        // enabling and off after disabling.
                        updatePushNotification(!isPushEnabled, theImageButton);
                        pushDialog.dismiss();
                    }
                });
                pushDialog.show();
            }
        };
        return ebookNotificationEvent;
    }

    /**
     * Saves the flag through a DataStore created for this call.
     */
    private static void setPushNotificationState(boolean isTurned, Context theContext) {
        DataStore store = new DataStore(theContext);
        store.setPushNotificationState(isTurned);
    }

    private static boolean getPushNotificationState(Context theContext) {
        DataStore store = new DataStore(theContext);
        return store.getPushNotificationState();
    }

    /**
     * Shows the bell-on drawable when isTurned is true and the bell-off drawable otherwise.
     */
    private static void updatePushNotification(boolean isTurned, ImageButton theImageView) {
        if (isTurned) {
            theImageView.setImageResource(R.drawable.bell_on_2x);
            theImageView.setImageResource(R.drawable.bell_on_2x);
        } else {
            theImageView.setImageResource(R.drawable.bell_off_2x);
            theImageView.setImageResource(R.drawable.bell_off_2x);
        }
    }

    /**
     * Builds the tint-coloured disclaimer dialog body: a "Disclaimer" title, a faint separator,
     * the disclaimer text ending in the sponsor name, and a grey bar with an OK button that has id
     * BUTTON_DISCLAIMER_DIALOG_ID.
     */
    public static LinearLayout createDisclaimer(Context theContext) {

        final float scale = theContext.getResources().getDisplayMetrics().density;

        LinearLayout layoutContent = new LinearLayout(theContext);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutContent.setBackgroundColor(tint);

        TextView textTitle = new TextView(theContext);
        textTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText("Disclaimer");
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(20);
        textTitle.setPadding((int)(10 * scale), (int)(5 * scale), 0, 0);

        layoutContent.addView(textTitle);

        LinearLayout layoutSeparator = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, (int) (10 * scale), 0, 0);
        layoutSeparator.setLayoutParams(lp);
        layoutSeparator.setBackgroundColor(Color.parseColor("#14ffffff"));

        layoutContent.addView(layoutSeparator);


        TextView textInfo = new TextView(theContext);
        LinearLayout.LayoutParams lpTextInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textInfo.setPadding((int)(10 * scale), (int)(10 * scale), (int)(10 * scale), (int)(15 * scale));
        textInfo.setTextColor(Color.WHITE);
        textInfo.setTextSize(20);
        textInfo.setLayoutParams(lpTextInfo);
        // The application context must be a CribSheetApplication. With a sponsor name of X, the
        // text is the string resource followed by "X.".
        final String textContent = theContext.getString(R.string.the_deals_in_this_app_are_not_necessarily_endorsed_by_)
                + ((CribSheetApplication)theContext.getApplicationContext()).getSponsorName()
                + ".";
        textInfo.setText(textContent);

        layoutContent.addView(textInfo);

        LinearLayout layoutButton = new LinearLayout(theContext);
        layoutButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButton.setBackgroundColor(Color.LTGRAY);
        layoutButton.setGravity(Gravity.CENTER);
        layoutButton.setPadding(0, (int) (7 * scale), 0, (int)(7 * scale));

        Button buttonContinue = new Button(theContext);

        buttonContinue.setId(ViewsFactory.BUTTON_DISCLAIMER_DIALOG_ID);
        buttonContinue.setText("         OK         ");

        layoutButton.addView(buttonContinue);
        
        layoutContent.addView(layoutButton);

        return layoutContent;
    }

    /**
     * Builds the tint-coloured Twitter error dialog body: an error title, a separator, the
     * duplicate-status message, and a Close button. The button reuses BUTTON_DISCLAIMER_DIALOG_ID,
     * so the disclaimer's handler id also closes this dialog.
     */
    public static LinearLayout createTwitterError(Context theContext) {

        LinearLayout layoutContent = new LinearLayout(theContext);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutContent.setBackgroundColor(tint);
        
        final float scale = theContext.getResources().getDisplayMetrics().density;

        TextView textTitle = new TextView(theContext);
        textTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(R.string.twitter_error);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(20);
        textTitle.setPadding((int)(5 * scale), (int)(5 * scale), 0, 0);

        layoutContent.addView(textTitle);

        LinearLayout layoutSeparator = new LinearLayout(theContext);
        // This separator is 2 dp high, scaled by density, while the other dialogs here use 2 raw
        // pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(2 * scale));
        lp.setMargins(0, (int) (10 * scale), 0, 0);
        layoutSeparator.setLayoutParams(lp);
        layoutSeparator.setBackgroundColor(Color.parseColor("#14ffffff"));

        layoutContent.addView(layoutSeparator);


        TextView textInfo = new TextView(theContext);
        LinearLayout.LayoutParams lpTextInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textInfo.setPadding((int)(40 * scale), (int)(5 * scale), (int)(40 * scale), (int)(10 * scale));
        textInfo.setTextColor(Color.WHITE);
        textInfo.setTextSize(18);
        textInfo.setLayoutParams(lpTextInfo);
        final String textContent = theContext.getString(R.string.status_is_a_duplicate_);
        textInfo.setText(textContent);

        layoutContent.addView(textInfo);

        LinearLayout layoutButton = new LinearLayout(theContext);
        layoutButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButton.setBackgroundColor(Color.LTGRAY);
        layoutButton.setGravity(Gravity.CENTER);
        layoutButton.setPadding(0, (int) (4 * scale), 0, (int)(4 * scale));

        Button buttonContinue = new Button(theContext);

        buttonContinue.setId(ViewsFactory.BUTTON_DISCLAIMER_DIALOG_ID);
        buttonContinue.setText("        Close        ");

        layoutButton.addView(buttonContinue);
        
        layoutContent.addView(layoutButton);

        return layoutContent;
    }

    /**
     * Builds the tint-coloured Twitter sign-in dialog body: a title, a hidden error line, username
     * and password fields, and a Sign In button. Callers read the fields and show the error line
     * by their ids.
     */
    public static LinearLayout createTwitterLoginDilog(Context theContext) {

        final float scale = theContext.getResources().getDisplayMetrics().density;

        DisplayMetrics displaymetrics = theContext.getResources().getDisplayMetrics();      
        // Fields are sized to the screen width divided by 1.3; 720 px gives 553 px, since the int
        // cast truncates 553.8.
        int width = (int) (displaymetrics.widthPixels / 1.3f);

        LinearLayout layoutContent = new LinearLayout(theContext);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutContent.setBackgroundColor(tint);
        
        TextView textTitle = new TextView(theContext);
        textTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(R.string.twitter_sign_in);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(22);
        textTitle.setPadding((int)(5 * scale), (int)(5 * scale), 0, 0);

        layoutContent.addView(textTitle);

        LinearLayout layoutSeparator = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, (int)(5 * scale), 0, 0);
        layoutSeparator.setLayoutParams(lp);
        layoutSeparator.setBackgroundColor(Color.parseColor("#14ffffff"));

        layoutContent.addView(layoutSeparator);        

        TextView tvWrongCredentials = new TextView(theContext);
        LinearLayout.LayoutParams lpTextCred = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTextCred.topMargin = (int)(7 * scale);
        lpTextCred.leftMargin = (int)(8 * scale);
        lpTextCred.rightMargin = (int)(8 * scale);
        tvWrongCredentials.setLayoutParams(lpTextCred);
        tvWrongCredentials.setTextColor(Color.RED);
        tvWrongCredentials.setTextSize(11);
        tvWrongCredentials.setText(R.string.wrong_username_email_and_password_combination_);        
        tvWrongCredentials.setId(ViewsFactory.TEXT_TWITTER_WRONG_CREDENTIALS_ID);
        // The error line starts GONE and takes no space until a caller shows it after a failed
        // sign-in.
        tvWrongCredentials.setVisibility(View.GONE);
        
        layoutContent.addView(tvWrongCredentials);

        EditText editUsername = new EditText(theContext);
        LinearLayout.LayoutParams lpTextInfo = new LinearLayout.LayoutParams(width, (int)(55 * scale));
        lpTextInfo.topMargin = (int)(7 * scale);
        lpTextInfo.leftMargin = (int)(8 * scale);
        lpTextInfo.rightMargin = (int)(8 * scale);
        editUsername.setLayoutParams(lpTextInfo);
        editUsername.setHint("Username");
        editUsername.setId(ViewsFactory.EDIT_TWITTER_USERNAME_ID);
        editUsername.setTextSize(20);

        layoutContent.addView(editUsername);

        EditText editPassword = new EditText(theContext);
        // The password field reuses the username field's params object, so both get the same
        // width, the 55 dp height and the same margins.
        editPassword.setLayoutParams(lpTextInfo);
        editPassword.setHint("Password");
        editPassword.setId(ViewsFactory.EDIT_TWITTER_PASSWORD_ID);
        // PasswordTransformationMethod masks each typed character on screen; the text read by id
        // is still the real password.
        editPassword.setTransformationMethod(new PasswordTransformationMethod());
        editPassword.setTextSize(20);        
        
        layoutContent.addView(editPassword);        

        LinearLayout layoutButton = new LinearLayout(theContext);
        layoutButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButton.setBackgroundColor(Color.LTGRAY);
        layoutButton.setGravity(Gravity.CENTER);
        layoutButton.setPadding(0, (int) (4 * scale), 0, (int)(4 * scale));

        Button buttonContinue = new Button(theContext);

        buttonContinue.setId(ViewsFactory.BUTTON_TWITTER_LOGIN);
        buttonContinue.setTextSize(18);
        buttonContinue.setText("     Sign In     ");
        buttonContinue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(45 * scale)));
        
        layoutButton.addView(buttonContinue);
        
        layoutContent.addView(layoutButton);

        return layoutContent;
    }

    /**
     * Builds the tint-coloured dialog for posting a tweet. It has an EditText filled with
     * theMessage, a red counter of characters left, and Skip and Post buttons found by id. A
     * TextWatcher stops edits from pushing the text past 140 characters.
     */
    public static LinearLayout createTwitterShareDilog(Context theContext, String theMessage) {

        final float scale = theContext.getResources().getDisplayMetrics().density;
        
        DisplayMetrics displaymetrics = theContext.getResources().getDisplayMetrics();      
        // The editor is the screen width divided by 1.2; 720 px gives 600 px.
        int width = (int) (displaymetrics.widthPixels / 1.2);

        LinearLayout layoutContent = new LinearLayout(theContext);
        layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutContent.setBackgroundColor(tint);

        TextView textTitle = new TextView(theContext);
        textTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(R.string.post_message);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(16);
        textTitle.setPadding((int)(5 * scale), (int)(5 * scale), 0, 0);

        layoutContent.addView(textTitle);

        LinearLayout layoutSeparator = new LinearLayout(theContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, (int)(5 * scale), 0, 0);
        layoutSeparator.setLayoutParams(lp);
        layoutSeparator.setBackgroundColor(Color.parseColor("#14ffffff"));

        layoutContent.addView(layoutSeparator);
        
        // The counter is created before the watcher so the watcher can update it; it is placed in
        // the layout further down.
        final TextView tvLength = new TextView(theContext);        
        tvLength.setTextColor(Color.RED);                

        EditText editMessage = new EditText(theContext);
        LinearLayout.LayoutParams lpTextInfo = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTextInfo.topMargin = (int)(7 * scale);
        lpTextInfo.leftMargin = (int)(10 * scale);
        lpTextInfo.rightMargin = (int)(10 * scale);
        lpTextInfo.bottomMargin = (int)(2 * scale);
        editMessage.setLayoutParams(lpTextInfo);
        editMessage.setId(ViewsFactory.EDIT_TWITTER_POST_MESSAGE_ID);
        editMessage.setTextSize(12);
        // The text is set before the watcher is attached, so a longer initial message is not cut;
        // 150 characters make the counter start at -10.
        editMessage.setText(theMessage);

        layoutContent.addView(editMessage);
        
        final EditText editTextFinal = editMessage;
        editMessage.addTextChangedListener(new TextWatcher() {
            
        	// Holds the text as it was before the edit in progress, saved by beforeTextChanged.
        	String currentWord;
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            	
            	// Within the limit, the cursor moves to the end of the inserted text; inserting 3
            	// characters at position 10 places it at 13.
            	if (s.length() <=TWITTER_MESSAGE_LENGTH){
            		
            		editTextFinal.setSelection(start + count);
            		
            	} else {
            		
            		 // over the limit: fall back to the text before this change, cut to the limit
            		 String message =  currentWord.substring(0, Math.min(currentWord.length(), TWITTER_MESSAGE_LENGTH));

            		 // setText runs this watcher again with the shorter text, which takes the
            		 // first branch. For example, 138 characters plus a 5-character paste gives
            		 // 143, so the 138-character text is restored and the counter shows 2.
            		 editTextFinal.setText(message);
            		
            	}
            	
            	// Remaining characters are 140 minus the current length; 120 characters show 20.
            	int chars = TWITTER_MESSAGE_LENGTH  - editTextFinal.getText().length();

    			tvLength.setText(String.valueOf(chars));
            	
            }
            
            @Override
		    public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            	// Saves the full text before every change, so the over-limit branch has the
            	// previous version to go back to.
            	currentWord = s.toString();
		    	
		    }

            @Override
            public void afterTextChanged(Editable s){
            	
            }
            
            
        });
        
        // Sets the counter once for the initial message, because the watcher only runs on later
        // edits.
        int chars = TWITTER_MESSAGE_LENGTH  - editMessage.getText().length();

		tvLength.setText(String.valueOf(chars));
        
        LinearLayout layoutCount = new LinearLayout(theContext);
        LinearLayout.LayoutParams lpCount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCount.bottomMargin = (int)(5 * scale);
        lpCount.rightMargin = (int)(10 * scale);
        layoutCount.setLayoutParams(lpCount);
        layoutCount.addView(tvLength);
        
        // Right gravity puts the counter under the right edge of the editor.
        layoutCount.setGravity(Gravity.RIGHT);

        layoutContent.addView(layoutCount);
        
        LinearLayout layoutButton = new LinearLayout(theContext);
        layoutButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutButton.setBackgroundColor(Color.LTGRAY);
        layoutButton.setGravity(Gravity.CENTER);
        layoutButton.setPadding(0, (int)(4 * scale), 0, (int)(4 * scale));
        layoutButton.setOrientation(LinearLayout.HORIZONTAL);
        
        // Skip and Post share this params object with weight 1, so they split the bar equally and
        // are both 35 dp high.
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(35 * scale));
        buttonsParams.weight = 1.0f;
        buttonsParams.leftMargin = (int)(5 * scale);
        buttonsParams.rightMargin = (int)(5 * scale);

        Button buttonSkip = new Button(theContext);

        buttonSkip.setId(ViewsFactory.BUTTON_TWITTER_SKIP_MESSAGE);
        buttonSkip.setTextSize(13);        
        buttonSkip.setText("  Skip  ");
        buttonSkip.setLayoutParams(buttonsParams);
        
        layoutButton.addView(buttonSkip);        
        

        Button buttonPost = new Button(theContext);

        buttonPost.setId(ViewsFactory.BUTTON_TWITTER_POST_MESSAGE);
        buttonPost.setTextSize(13);
        buttonPost.setText("  Post  ");
        buttonPost.setLayoutParams(buttonsParams);
        
        layoutButton.addView(buttonPost);        
        
        layoutContent.addView(layoutButton);

        return layoutContent;
    }

    /**
     * Builds the bold black 17 sp title used by the content and question views, with 9, 10, 10 and
     * 5 dp margins for left, top, right and bottom.
     */
    private static TextView createTitle(Context theContext, String theText) {

        final float scale = theContext.getResources().getDisplayMetrics().density;

        TextView textTitle = new TextView(theContext);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.leftMargin = (int)(9 * scale);
        lpTitle.topMargin = (int) (10 * scale);
        lpTitle.bottomMargin = (int) (5 * scale);
        lpTitle.rightMargin = (int) (10 * scale);
        textTitle.setLayoutParams(lpTitle);
        textTitle.setTextSize(17);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(theText);
		return textTitle;
	}
    
    /**
     * Builds the grey header bar with the featured_deal string in bold white, shown above a
     * non-empty resource list.
     */
    private static LinearLayout createResTitleForTopics(Context theContext) {

        final float scale = theContext.getResources().getDisplayMetrics().density;

        LinearLayout layoutContent = new LinearLayout(theContext);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContent.setLayoutParams(lp);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        layoutContent.setBackgroundResource(R.drawable.topic_grey_bg);
        
        TextView textTitle = new TextView(theContext);
        // The title reuses the container's params object, so both share width, height and any
        // later change to them.
        textTitle.setLayoutParams(lp);
        textTitle.setTypeface(null, Typeface.BOLD);
        textTitle.setText(R.string.featured_deal);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(16);

        textTitle.setPadding((int)(5 * scale), (int)(2 * scale), (int)(2 * scale), (int)(2 * scale));
        layoutContent.addView(textTitle);

        return layoutContent;

    }
	
	/**
	 * Hands the text to Linkifier.applyLinksToTV with a click listener, then sets the link colour
	 * to the app tint. On every link tap the listener sets three flags on the application; for
	 * deal content it also sends a Flurry "deals through" event. The context's application must be
	 * a CribSheetApplication.
	 */
	public static void addLinkifier(final Context theContext, TextView theView,
			final SponsoredContentVO theScVo, final String text) {
		
		Linkifier linkifier = new Linkifier();
		linkifier.applyLinksToTV(theView, text, new View.OnClickListener() {
			
			@Override
			public void onClick(View theClickedView) {
				
				CribSheetApplication app = ((CribSheetApplication)theContext.getApplicationContext());
				
                // These three flags are set for every link tap, whether or not the content is a
                // deal, and before any event is sent.
                app.setExternalLinkWasOpened(true);
				app.setTrackAppLaunch(false);

                app.setShouldUpdateOnResume(false);

				// Only deal content sends the analytics event; other content only changes the
				// flags.
				if (theScVo.isDeal()){
					
					FlurryEvent event = FlurryEventsFactory.createDealsThroughEvent(theScVo);
	                FlurryClient.sendEvent(event);
					
				}
				
			}
		});
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		// The link colour is applied after applyLinksToTV has set up the text and its links.
		theView.setLinkTextColor(tint);
	}

}
