package com.cc.cribsheet.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.SplashScreen;
import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;
import com.cc.cribsheet.view.controller.cmd.OpenDealCommand;
import com.cc.cribsheet.view.controller.cmd.OpenFeatureCommand;
import com.cc.cribsheet.view.controller.cmd.OpenPushNotification;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.cc.cribsheet.viewerp.CribSheetViewer.PushActions;
import com.cc.cribsheet.viewerp.CribSheetViewer.PushParams;
import com.ls.model.Model;
import com.urbanairship.push.PushManager;

/**
 * Receives Urban Airship's broadcast of an opened push notification: it queues the command the
 * push names and brings the app to the front. A running app gets Main back and
 * cmd.open.push.notification, on which its screens run the queue; otherwise the app starts from
 * the splash screen and the news screen runs the queue once news is loaded.
 */
public class IntentReceiver extends BroadcastReceiver
{
	public static final String TAG = IntentReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Logger.logD(TAG, "[onReceive] action = " + action + ", alert = " + intent.getStringExtra(PushManager.EXTRA_ALERT));
		if (!PushManager.ACTION_NOTIFICATION_OPENED.equals(action))
		{
			return;
		}
		CribSheetApplication app = (CribSheetApplication) context.getApplicationContext();
		InternalAppCommand cmd = createCommand(app, intent);
		if (cmd != null)
		{
			app.getNotificationCmdQueue().addCommand(cmd);
		}
		Intent launch;
		if (app.getAppState() == AppState.ACTIVE)
		{
			launch = new Intent(app, Main.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			app.startActivity(launch);
			new OpenPushNotification(app).execute();
		}
		else
		{
			launch = new Intent(app, SplashScreen.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(launch);
		}
	}

	/**
	 * "go_to_topic" opens the topic; "go_to_feature" opens the deal if the feature is a deal, else
	 * the feature on the news screen. A push without either action names no command.
	 */
	private InternalAppCommand createCommand(Context theContext, Intent theIntent)
	{
		String pushAction = theIntent.getStringExtra(PushParams.PARAM_ACTION);
		if (PushActions.ACTION_OPEN_TOPIC.equals(pushAction))
		{
			int topicId = Integer.parseInt(theIntent.getStringExtra(PushParams.PARAM_ID));
			return new OpenTopicCommand(theContext, topicId);
		}
		if (PushActions.ACTION_OPEN_FEATURE.equals(pushAction))
		{
			int featureId = Integer.parseInt(theIntent.getStringExtra(PushParams.PARAM_ID));
			FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
			SponsoredContentVO scvo = proxy.getSponsoredContentById(featureId);
			if (scvo != null && scvo.isDeal())
			{
				return new OpenDealCommand(theContext, featureId);
			}
			return new OpenFeatureCommand(theContext, featureId);
		}
		return null;
	}
}
