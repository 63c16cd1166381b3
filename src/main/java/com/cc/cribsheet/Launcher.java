/*
 * Starts other apps on the user's behalf: a browser for a URL, any given intent with or without a
 * result request, this app's own store listing, and an email composer in plain or HTML form. Each
 * public method first sets the same three flags on the CribSheetApplication instance (external
 * link opened true, launch tracking false, update on resume false) and only then starts the
 * activity, so that application object is state every call touches. The email methods look for a
 * resolved activity whose class name contains one of two tags and start it directly; otherwise
 * they fall back to a system chooser.
 */
package com.cc.cribsheet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;

import com.cc.cribsheet.utils.Logger;

import java.util.List;

public class Launcher {
	/**
	 * Matched with a case-sensitive contains() against resolved activity class names, not package
	 * names, when picking a direct email target.
	 */
	public static final String gmailTag = "com.google.android.gm";
	public static final String kindleMailTag = "com.amazon.email";
	
	public static void launchBrowser(Context context, String theUrl){
		Logger.logE("Launcher", "[launchBrowser]");
		
		// The cast requires the application context to be a CribSheetApplication; any other
		// Application class throws ClassCastException before anything is launched.
		CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
		application.setExternalLinkWasOpened(true);
		application.setTrackAppLaunch(false);
		application.setShouldUpdateOnResume(false);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse (theUrl));
		// Nothing is caught here, so an ActivityNotFoundException for a URL no installed app can
		// view reaches the caller after the flags above are already set.
		context.startActivity(intent);
		
	}
	
	public static void launchActivity(Context context, Intent theIntent){
		Logger.logE("Launcher", "[launchActivity]");
		
		CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
		application.setExternalLinkWasOpened(true);
		application.setTrackAppLaunch(false);
		application.setShouldUpdateOnResume(false);
		context.startActivity(theIntent);
		
	}
	
	/**
	 * Same as the Context overload, except the started activity's result comes back to this
	 * activity's onActivityResult under theRequestCode.
	 */
	public static void launchActivity(Activity context, Intent theIntent, int theRequestCode){
		Logger.logE("Launcher", "[launchActivity]");
		
		CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
		application.setExternalLinkWasOpened(true);
		application.setTrackAppLaunch(false);
		application.setShouldUpdateOnResume(false);
		context.startActivityForResult(theIntent, theRequestCode);
		
	}
	
	public static void launchMarket(Context context){
		Logger.logE("Launcher", "[launchMarket]");
		
		CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
		application.setExternalLinkWasOpened(true);
		application.setTrackAppLaunch(false);
		application.setShouldUpdateOnResume(false);
		Uri uri = Uri.parse("market://details?id=" +
                context.getApplicationContext().getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(uri);
		// With no app able to open market links the exception is only printed, so the call does
		// nothing visible, while the flags set above stay set.
		try{
			context.startActivity(marketIntent);
		}catch(ActivityNotFoundException ex){
			ex.printStackTrace();
		}
	}
	
	public static void launchEmailClient(Context context, String theTo, String theTitle, String theText) {
		Logger.logE("Launcher", "[launchEmailClient]");

		// The whole flow, including the explicit start below, sits in one try so that any
		// ActivityNotFoundException drops into the chooser fallback in the catch.
		try{
			CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
			application.setExternalLinkWasOpened(true);
			application.setTrackAppLaunch(false);
			application.setShouldUpdateOnResume(false);
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			
			// Lists activities that accept a text/plain ACTION_SEND. The loop keeps the first
			// entry whose class name contains either tag, in the order PackageManager returns
			// them, so the Gmail tag gets no priority over the other one. An empty list leaves
			// choice null.
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
			String choice = null;		
			for (ResolveInfo resolveInfo : resInfo){
				String packageName = resolveInfo.activityInfo.name;
				if(packageName.contains(gmailTag)){
					choice = packageName;
					break;
				}else if(packageName.contains(kindleMailTag)){
					choice = packageName;
					break;
				}
			}

			if(choice != null){
				if(theTo!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { theTo });
				}
				if(theTitle!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
					Logger.logD("Launcher", "Email subject  "+theTitle);
					
				}
				if(theText!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, theText);
				}
				
				// choice holds an activity class name; cutting it at the last dot gives its
				// package, e.g. a.b.c.Compose gives a.b.c. Both tags contain dots, so lastIndexOf
				// never returns -1 here.
				int lastIndex = choice.lastIndexOf("."); 
				String choiceName = choice.substring(0, lastIndex);
				emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
				// Activity.
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				ComponentName cn = new ComponentName(choiceName, choice);
				emailIntent.setComponent(cn);
				context.startActivity(emailIntent);
			}else{
				Intent emailIntentSingle = new Intent(Intent.ACTION_SEND);
				emailIntentSingle.setType("plain/text");
				if(theTo!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { theTo });
				}
				if(theTitle!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
				}
				if(theText!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_TEXT, theText);
				}
				// No matching client: the system chooser, with an empty title, lets the user pick
				// any app that accepts the message.
				context.startActivity(Intent.createChooser(emailIntentSingle, ""));
			}
		}catch(ActivityNotFoundException ex){
			// Reached when the direct or chooser start fails; it retries with a fresh chooser. A
			// second ActivityNotFoundException from this start is not caught and goes to the
			// caller.
			ex.printStackTrace();
			Intent emailIntentSingle = new Intent(Intent.ACTION_SEND);
			emailIntentSingle.setType("plain/text");
			if(theTo!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { theTo });
			}
			if(theTitle!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
			}
			if(theText!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_TEXT, theText);
			}
			context.startActivity(Intent.createChooser(emailIntentSingle, ""));
			Logger.logD("Launcher", "[launchEmailClient] Exception  "+ex);
		}
	}
	
	/**
	 * Same flow as launchEmailClient, but the query and the message use text/html and theText goes
	 * through Html.fromHtml into styled text for EXTRA_TEXT.
	 */
	public static void launchEmailClientWithHtml(Context context, String theTo, String theTitle, String theText) {
		Logger.logE("Launcher", "[launchEmailClient]");

		try{
			CribSheetApplication application = (CribSheetApplication) context.getApplicationContext();
			application.setExternalLinkWasOpened(true);
			application.setTrackAppLaunch(false);
			application.setShouldUpdateOnResume(false);
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
			String choice = null;		
			for (ResolveInfo resolveInfo : resInfo){
				String packageName = resolveInfo.activityInfo.name;
				if(packageName.contains(gmailTag)){
					choice = packageName;
					break;
				}else if(packageName.contains(kindleMailTag)){
					choice = packageName;
					break;
				}
			}

			if(choice != null){
				if(theTo!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { theTo });
				}
				if(theTitle!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
					Logger.logD("Launcher", "Email subject  "+theTitle);
					
				}
				if(theText!=null){
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(theText));
				}
				
				int lastIndex = choice.lastIndexOf("."); 
				String choiceName = choice.substring(0, lastIndex);
				emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				ComponentName cn = new ComponentName(choiceName, choice);
				emailIntent.setComponent(cn);
				context.startActivity(emailIntent);
			}else{
				Intent emailIntentSingle = new Intent(Intent.ACTION_SEND);
				emailIntentSingle.setType("text/html");
				if(theTo!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { theTo });
				}
				if(theTitle!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
				}
				if(theText!=null){
					emailIntentSingle.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(theText));
				}
				context.startActivity(Intent.createChooser(emailIntentSingle, ""));
			}
		}catch(ActivityNotFoundException ex){
			// This fallback puts theText in unconverted, so the raw HTML string, tags included, is
			// sent as plain text.
			ex.printStackTrace();
			Intent emailIntentSingle = new Intent(Intent.ACTION_SEND);
			emailIntentSingle.setType("plain/text");
			if(theTo!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { theTo });
			}
			if(theTitle!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_SUBJECT, theTitle);
			}
			if(theText!=null){
				emailIntentSingle.putExtra(android.content.Intent.EXTRA_TEXT, theText);
			}
			context.startActivity(Intent.createChooser(emailIntentSingle, ""));
			Logger.logD("Launcher", "[launchEmailClient] Exception  "+ex);
		}
	}

}
