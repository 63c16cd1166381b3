/*
 * Stores app settings and cached web-service responses in a private SharedPreferences file named
 * "prefs_store", which the constructor opens once. Most methods are getter and setter pairs over a
 * single key, and every write method calls commit, so it writes synchronously. get() builds a
 * command table on its first call, then looks up the parser for a method id, reads the cached JSON
 * string stored under that same id, wraps it as a ServiceResponseVO and lets the command parse it.
 * The increment methods wrap a counter back to 1 before it can pass Integer.MAX_VALUE - 1.
 */
package com.cc.cribsheet.model.factory;

import android.content.Context;
import android.content.SharedPreferences;

import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.notification.AppState;
import com.cc.cribsheet.service.GetAllStaticPagesCommand;
import com.cc.cribsheet.service.GetDemosCommand;
import com.cc.cribsheet.service.GetFeaturesCommand;
import com.cc.cribsheet.service.GetFeedContentCommand;
import com.cc.cribsheet.service.GetFeedsCommand;
import com.cc.cribsheet.service.GetGlossaryCommand;
import com.cc.cribsheet.service.GetInfopageCommand;
import com.cc.cribsheet.service.GetRandomResourcesCommand;
import com.cc.cribsheet.service.GetResourcesCommand;
import com.cc.cribsheet.service.WSCommand;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStore {
	
	private static final   String TAG         = DataStore.class.getName();

	/**
	 * Current launch counter key; APP_COUNTER_OLD below is only read, by getAppOldCounter, and
	 * nothing in this class writes it.
	 */
	private static final   String APP_COUNTER 			  	 	= "app.counter1";
	private static final   String APP_COUNTER_OLD 			  	= "app.counter";
	private static final   String APP_DEMO_COUNTER 			  	= "app.demo.counter";
	private static final   String APP_VERSION_CODE 			  	= "app.version.code";
	private static final   String APP_SHOW_COUNTER			  	= "app.shows.counter1";

	private static final   String LAST_UPDATE             	  	= "last.update";  
	
	private static final   String OPEN_TOPIC_FROM_LOCAL_NOTIFICATION_ID          	  	= "open.topic.from.local.notification";
	
	private static final   String LAST_DEMO_APP_SELECTION_POSITON = "select_demo_app_selection_position";
	
	private static final   String DEMO_SPONSOR_IS_SELECT          = "demo_sponsor_is_select";
	
	private static final   String FIRST_LAUTCH_DEMO_SPONSOR         = "first_lautch_demo_sponsor";
	
	private static final   String LAST_UPDATE_DEMO             	  	= "last_update_demo";
	
	private  static final   String DB_VERSION      ="db_version";
	
	
	/**
	 * Same string as the literal used by setPushNotificationState and getPushNotificationState, so
	 * all three refer to one preference.
	 */
	private  static final   String PUSH_NOTIFICATION_STATE      ="push.notification.state";

	private        SharedPreferences prefs        = null;
	/**
	 * Null until the first get() call. Its keys double as the preference keys under which cached
	 * responses are looked up.
	 */
	private        HashMap<String, WSCommand> commandMap;

	private Context context = null;

	/**
	 * The context must be non-null, because it is dereferenced at once to open the preferences
	 * file in MODE_PRIVATE.
	 */
	public DataStore( Context theContext ) {
		context = theContext;
		prefs   = context.getSharedPreferences("prefs_store", Context.MODE_PRIVATE );
	}

	/**
	 * Fill commandMap by data for caching
	 */
	private void initializeCommandMap() {
		// Each id listed here is the only kind get() will parse; any other id makes get() return
		// null without touching the preferences.
		commandMap = new HashMap<String, WSCommand>();
		commandMap.put( "cmd.getallstaticpages",  new GetAllStaticPagesCommand() );
		commandMap.put( "cmd.getfeatures",        new GetFeaturesCommand()       );
		commandMap.put( "cmd.getfeedcontent",     new GetFeedContentCommand()    );
		commandMap.put( "cmd.getfeeds",           new GetFeedsCommand()          );
		commandMap.put( "cmd.getglossary",        new GetGlossaryCommand()       );
		commandMap.put( "cmd.getinfopage",        new GetInfopageCommand()       );
		commandMap.put( "cmd.getrandomresources", new GetRandomResourcesCommand());
		commandMap.put( "cmd.getresources",       new GetResourcesCommand()      );
		commandMap.put( "cmd.demos.app",          new GetDemosCommand()      );
	}
	
	
	/**
	 * Returns null when the id is not in the command table or nothing is cached under it.
	 * Otherwise it returns whatever that command's parseContent produces. A JSONException comes up
	 * if the stored string is not valid JSON or if parsing fails.
	 */
	public Object get( String theMethodID )
            throws JSONException
    {
        // The table is built lazily here, with no locking around the null check.
        if (commandMap == null)
            initializeCommandMap();
        Object objectToReturn = null;
        if (!commandMap.containsKey(theMethodID)) {
            objectToReturn = null;
        } else {
            String object;
            // This reads the same key as the method id, for example "cmd.getfeeds"; no method in
            // this class writes these keys.
            object = prefs.getString(theMethodID, null);
            if (object != null) {
                ServiceResponseVO responce = VOFactory.createServiceResponseVO( new JSONObject(object) ) ;
                 WSCommand command = commandMap.get(theMethodID);
                objectToReturn = command.parseContent(responce);
            }
        }
		return objectToReturn;
	}
	
	public void setSelectedDemoSponcor( boolean isSelected ){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( DEMO_SPONSOR_IS_SELECT, isSelected );
		editor.commit();
	}
	
	public boolean isDemoSponcorSelected(){
		boolean isSelected = prefs.getBoolean( DEMO_SPONSOR_IS_SELECT, false );
		return isSelected;
	}
	
	public void setSaveFirstLaunchDemo( boolean isFirst ){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( FIRST_LAUTCH_DEMO_SPONSOR, isFirst );
		editor.commit();
	}
	
	public boolean isFirstLauchDemo(){
		boolean isFirst = prefs.getBoolean( FIRST_LAUTCH_DEMO_SPONSOR, true );
		return isFirst;
	}

	public String getTint() {
		// Null when no tint has been stored.
		String tint      = prefs.getString( "tint", null );
		return tint;
	}

	public String getSavedFeedsStatuses() {
		String statuses = prefs.getString( "feed_saved_id_", null );
		return statuses;
	}

	/**
	 * Returns 0 when unset; this reads the int key LAST_UPDATE.
	 */
	public int getLastUpdate() { 
		int lastUpate = prefs.getInt( LAST_UPDATE, 0 );
		return lastUpate;
	}

	/**
	 * Writes the string key LAST_UPDATE_DEMO, so the value is read back by getLastUpdateDemo, not
	 * by getLastUpdate.
	 */
	public void setLastUpdate( String theLastUpdate ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( LAST_UPDATE_DEMO, theLastUpdate );
		editor.commit();
	}
	
	public String getLastUpdateDemo() { 
		// When unset, the default is the four-letter string "null", not a null reference.
		String lastUpdate = prefs.getString( LAST_UPDATE_DEMO, "null" );
		return lastUpdate;
	}

	public String getSponsorName() {
		// The read locks on the prefs object; no other method here takes this lock.
		synchronized ( prefs ) {
			String sponsorName = prefs.getString( "sponsor_display_name", null );
			return sponsorName;
		}
	}

	public void incrementAppCounter() {
		int counter = prefs.getInt( APP_COUNTER, 0 );
		// Example: a stored value of Integer.MAX_VALUE - 1 is reset to 0 and then incremented, so
		// 1 is saved. The stored value therefore never goes above Integer.MAX_VALUE - 1.
		if ( counter >= ( Integer.MAX_VALUE - 1 ) ) {
			counter = 0;
		} 
		counter++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_COUNTER, counter );
		editor.commit();
	}
	
	public void incrementDemoAppCounter() {
		int counter = prefs.getInt( APP_DEMO_COUNTER, 0 );
		// Same wrap rule as incrementAppCounter, applied to the demo counter key.
		if ( counter >= ( Integer.MAX_VALUE - 1 ) ) {
			counter = 0;
		} 
		counter++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_DEMO_COUNTER, counter );
		editor.commit();
	}

	public int getAppCounter() {
		int counter = prefs.getInt( APP_COUNTER, 0 );
		return counter;
	}
	
	public int getDemoAppCounter() {
		int counter = prefs.getInt( APP_DEMO_COUNTER, 0 );
		return counter;
	}
	
	//old counter
	public int getAppOldCounter() {
		int counter = prefs.getInt( APP_COUNTER_OLD, 0 );
		return counter;
	}

	public void incrementAppShowCounter() {
		int counter = prefs.getInt( APP_SHOW_COUNTER, 0 );
		// Same wrap rule, applied to the show counter.
		if ( counter >= ( Integer.MAX_VALUE - 1 ) ) {
			counter = 0;
		}
		counter++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_SHOW_COUNTER, counter );
		editor.commit();
	}

	public int getAppShowCounter() {
		int counter = prefs.getInt( APP_SHOW_COUNTER, 0 );
		return counter;
	}
	
	/**
	 * In one commit this zeroes the show and launch counters and sets the expired-dialog and
	 * expiry flags to false. The demo counter and the other flags stay as they are.
	 */
	public void clearStart() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_SHOW_COUNTER, 0 );
		editor.putInt( APP_COUNTER, 0 );
		editor.putBoolean( "expired.dialog.viewed", false);
		editor.putBoolean( "setting.expiry", false );
		editor.commit();
	}

	public void setDemoLastPosition( int thePosition ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( LAST_DEMO_APP_SELECTION_POSITON, thePosition );
		editor.commit();
	}

	public int getLastDemoPosition() {		
		return prefs.getInt( LAST_DEMO_APP_SELECTION_POSITON, 0 );
	}
	
	
	public void setOpenTopic( int thePosition ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( OPEN_TOPIC_FROM_LOCAL_NOTIFICATION_ID, thePosition );
		editor.commit();
	}
	
	public int getOpenTopic() {		
		return prefs.getInt( OPEN_TOPIC_FROM_LOCAL_NOTIFICATION_ID, 0 );
	}

	public boolean isCustomizeDialogViewed() {
		return prefs.getBoolean( "customize.dialog.viewed", false );
	}

	public void setAboutDialogViewed() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "about.dialog.viewed", true );
		editor.commit();
	}

	public boolean isAboutDialogViewed() {
		return prefs.getBoolean( "about.dialog.viewed", false );
	}

	public void setExpiredDialogViewed( boolean isViewed ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "expired.dialog.viewed", isViewed );
		editor.commit();
	}

	public boolean isExpiredDialogViewed() {
		return prefs.getBoolean( "expired.dialog.viewed", false );
	}

	public void setShareAppDialogViewed() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "share.dialog.viewed", true );
		editor.commit();
	}

	public boolean isShareDialogViewed() {
		return prefs.getBoolean( "share.dialog.viewed", false );
	}

	public void setNewsBannerClick( boolean isClick ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "news.banner.click", isClick );
		editor.commit();
	}

	public boolean isNewsBannerClick() {
		return prefs.getBoolean( "news.banner.click", false );
	}
	
	public void setCustomizeInfoDialogViewed() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "customize.info.dialog.viewed", true );
		editor.commit();
	}

	public boolean isCustomizeInfoDialogViewed() {
		return prefs.getBoolean( "customize.info.dialog.viewed", false );
	}

	public void setRateAppDialogViewed() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "rate.dialog.viewed", true );
		editor.commit();
	}

	public boolean isRateDialogViewed() {
		return prefs.getBoolean( "rate.dialog.viewed", false );
	}

	/**
	 * Only positive values become 0; a negative stored value such as -3 is written back unchanged.
	 */
	public void resetAppCounter() {
		int counter = prefs.getInt( APP_COUNTER, 0 );
		if ( counter > 0 ) {
			counter = 0;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_COUNTER, counter );
		editor.commit();

	}

	public void saveAppExpiry( boolean isExpired ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "setting.expiry", isExpired );
		editor.commit();
	}

	public boolean isAppExpired() {
		return prefs.getBoolean( "setting.expiry", false );
	}

	public void setAppState( AppState theState ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "crib.sheet.state", theState.getKey() );
		editor.commit();
	}

	/**
	 * Starts from UNKNOWN's key so that the fallback holds if the stored value is not an int. A
	 * missing key yields INACTIVE's key instead.
	 */
	public AppState getAppState() {
		int state = AppState.UNKNOWN.getKey();
		try {
			state = prefs.getInt( "crib.sheet.state", AppState.INACTIVE.getKey() );
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return AppState.valueOf( state );
	}

	public int getAppVersionCode() {
		int code = prefs.getInt( APP_VERSION_CODE , 0 ); 
		return code;
	}
	
	public void setAppVersionCode( int theVersionCode ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( APP_VERSION_CODE , theVersionCode );
		editor.commit();
	}

	/**
	 * Stores a string under "temp.update", which getTempUpdate reads back, returning null when
	 * unset.
	 */
	public void tempUpdarw( String theUpdate ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "temp.update", theUpdate  );
		editor.commit();

	}
	
	/**
	 * Defaults to true, and the setter below only ever writes false. So true means the
	 * notification has not been marked yet.
	 */
	public boolean isLocalNotificationViewed() {
		boolean isViewed = prefs.getBoolean( "view.local.notification", true );
		return isViewed;		
	}
	
	public void setLocalNotificationViewed() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "view.local.notification", false );
		editor.commit();
	}
	
	
	/**
	 * Same inverted sense on a separate key: true until setLocalNotificationStart stores false.
	 */
	public boolean isLocalNotificationStarted() {
		boolean isViewed = prefs.getBoolean( "view.local.notification.notification", true );
		return isViewed;		
	}
	
	public void setLocalNotificationStart() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "view.local.notification.notification", false );
		editor.commit();
	}

	public String getTempUpdate() {
		String isUpdate = prefs.getString( "temp.update", null );
		return isUpdate;
	}
	
	
	public int getOldDbVersion() {
		// Returns 8 when no version has been stored.
		int code = prefs.getInt( DB_VERSION , 8 ); 
		return code;
	}
	
	public void setOldDbVersion( int theVersionCode ) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( DB_VERSION , theVersionCode );
		editor.commit();
	}
	
	public void setPushNotificationState( boolean isTurned )
    {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push.notification.state", isTurned);
        editor.commit();
    }
	
	public boolean getPushNotificationState()
    {
        // Defaults to true, so push notifications count as on until they are explicitly turned
        // off.
        boolean isTurned = prefs.getBoolean("push.notification.state", true);
        return isTurned;
    }

}
