package com.cc.cribsheet;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.PropertiesParser;
import com.cc.cribsheet.utils.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The app's configuration: the values of cacheDir/configuration.plist, or of the default plist
 * (TextUtils.getPlistDefault) while that file does not exist, plus the tint, ticket, expiry and
 * analytics state of the running process. Empty plist values read as null.
 */
public class ApplicationInfo
{
	public static final String TAG = ApplicationInfo.class.getName();
	private static final String PLIST_NAME = "configuration.plist";
	private static final String OS = "android";

	private static volatile ApplicationInfo instance = null;

	private Context context;
	private HashMap<String, String> properties;
	/** Bare hex digits, without '#', for example 790000. */
	private String color;
	private int tint;
	private int ticket;
	private boolean isAppExpired;
	private boolean isTrackAnalitics = true;

	private ApplicationInfo(Context theContext)
	{
		context = theContext.getApplicationContext();
		// The expiry found by the last server answer is kept in DataStore across launches.
		isAppExpired = new DataStore(context).isAppExpired();
		loadPList();
	}

	/**
	 * Null until initialize has run.
	 */
	public static ApplicationInfo getAppInfoInstance()
	{
		return instance;
	}

	/**
	 * Reads the plist again into a new instance.
	 */
	public static void initialize(Context theContext)
	{
		instance = new ApplicationInfo(theContext);
	}

	public static String getOS()
	{
		return OS;
	}

	public static String getUniqueDeviceId()
	{
		return Settings.Secure.getString(instance.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Writes the plist of the sponsor's user info over cacheDir/configuration.plist and reads it
	 * back.
	 */
	public void editPList(UserInfoVO theUserInfo)
	{
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(getPListFile()), "UTF-8");
			try {
				writer.write(TextUtils.getPlist(theUserInfo));
			}
			finally {
				writer.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		loadPList();
	}

	/**
	 * The tint of the newest server answer that has one; the plist colour otherwise.
	 */
	public void initTintColor()
	{
		LoadsDao dao = new LoadsDao();
		String serverTint = dao.getTint();
		if (serverTint != null) {
			color = serverTint;
		}
		tint = Color.parseColor("#" + color);
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * ARGB of the colour.
	 */
	public int getTint()
	{
		return tint;
	}

	public String getColor()
	{
		return color;
	}

	public String getUsername()
	{
		return properties.get("username");
	}

	public String getDisplayname()
	{
		return properties.get("displayname");
	}

	public void setDisplayname(String theDisplayname)
	{
		properties.put("displayname", theDisplayname);
	}

	public String getAppName()
	{
		return properties.get("appname");
	}

	public String getAppShareText()
	{
		return properties.get("appshare_text");
	}

	public String getMobileWebsite()
	{
		return properties.get("mobileWebsite");
	}

	public String getFbappid()
	{
		return properties.get("fbappid");
	}

	public String getFlurryID()
	{
		return properties.get("FlurryID_Android");
	}

	/**
	 * The Urban Airship app key.
	 */
	public String getApplicationKey()
	{
		return properties.get("UA_APP_key");
	}

	/**
	 * The Urban Airship app secret.
	 */
	public String getApplicationSecret()
	{
		return properties.get("UA_APP_secret");
	}

	/**
	 * True while a sample sponsor picked in the viewer is shown.
	 */
	public boolean isDemo()
	{
		return new DataStore(context).isDemoSponcorSelected();
	}

	/**
	 * The time of the last download setup, in seconds.
	 */
	public int getTicket()
	{
		return ticket;
	}

	public void updateTicket()
	{
		ticket = (int) (System.currentTimeMillis() / 1000);
	}

	public boolean isAppExpired()
	{
		return isAppExpired;
	}

	public void setAppExpired(boolean isExpired)
	{
		isAppExpired = isExpired;
	}

	public boolean isTrackAnalitics()
	{
		return isTrackAnalitics;
	}

	public void setTrackAnalitics(boolean isTrack)
	{
		isTrackAnalitics = isTrack;
	}

	private File getPListFile()
	{
		return new File(context.getCacheDir(), PLIST_NAME);
	}

	private void loadPList()
	{
		PropertiesParser parser = new PropertiesParser();
		File file = getPListFile();
		try {
			InputSource source;
			InputStream stream = null;
			if (file.exists()) {
				stream = new FileInputStream(file);
				source = new InputSource(stream);
			}
			else {
				source = new InputSource(new StringReader(TextUtils.getPlistDefault()));
			}
			// PropertiesParser reads local names, which only a namespace-aware parser reports.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// The plist DTD named in the DOCTYPE is not fetched.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.setContentHandler(parser);
			try {
				reader.parse(source);
			}
			finally {
				if (stream != null) {
					stream.close();
				}
			}
		}
		catch (Exception e) {
			Logger.logE(TAG, "[loadPList] " + e);
		}
		properties = parser.getProperties();
		color = properties.get("color");
		tint = Color.parseColor("#" + color);
	}
}
