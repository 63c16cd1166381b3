/*
 * String helpers for undoing backslash-escaped quotes, truncating at a word boundary, hex MD5
 * digests, a video thumbnail URL, and building plist XML either from user info or from fixed
 * defaults. Both plist builders write the same thirteen keys in the same order, so a reader of the
 * result sees one layout either way; only the user-supplied values are XML-escaped.
 */
package com.cc.cribsheet.utils;

import com.cc.cribsheet.model.vo.UserInfoVO;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextUtils 
{
	/**
	 * Written as is into the plist built by getPlist; getPlistDefault writes the same text as its
	 * own literals.
	 */
	static final String FLURRY_ID_ISO = "YOUR_FLURRY_ID_IOS";
	static final String FLURRY_ID_ANDROID = "YOUR_FLURRY_ID_ANDROID";
	static final String FBAAPPID = "YOUR_FACEBOOK_APP_ID";
	
	public static String removeSlashes(String theStr) 
	{
        String strToReturn = new String(theStr);
        // As regexes these are \\' and \\", which match a backslash followed by a quote; for
        // example it\'s becomes it's and \"x\" becomes "x".
        String quote = "\\\\'";
        String quote2 = "\\\\\"";
        strToReturn = strToReturn.replaceAll(quote,"'");
        strToReturn = strToReturn.replaceAll(quote2,"\"");
        return strToReturn;
    }
	
	public static String truncateText(String theText, int charMax) 
	{
        // Cuts to charMax characters, then back to the last space and appends "...". Example:
        // "hello big world" with 10 gives "hello big...", 12 characters, so the result can exceed
        // charMax by three; with no space after index 0 the cut is hard and gets no ellipsis.
        if (theText.length() > charMax) 
        {
            String shortStr = theText.substring(0, charMax);
            int lastPos = shortStr.lastIndexOf(" ");
            if (lastPos > 0)
            {
                shortStr = shortStr.substring(0, lastPos) + "...";
            }
            return shortStr;
        }
        return theText;
    }
	
	
	public static String md5(String s)
	{
	    try 
	    {
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
	        // encoding.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++)
	        {
	            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 prints as ff and
	            // not as a sign-extended value; %02x pads single digits, giving 32 hex characters
	            // for the 16-byte digest.
	            hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
	        }
	        return hexString.toString();
	    } 
	    catch (NoSuchAlgorithmException e) 
	    {
	        e.printStackTrace();
	    }
	    // Reached only when the MD5 algorithm is unavailable, so callers then get an empty string.
	    return "";
	}
	
	
	public static String getYoutubeThumbUrl(String theYoutubeTag)
	{
		// The tag is inserted into the path as is, without URL encoding.
		return "http://img.youtube.com/vi/" + theYoutubeTag + "/0.jpg";
	}
	
	private static String escapeXml(String theStr)
	{
		// Replacing & first keeps the & of the later &lt; and &gt; from being escaped twice; for
		// example a<b&c becomes a&lt;b&amp;c.
		if (theStr == null) return null;
		return theStr.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	
	/**
	 * Builds a plist XML string from the user info, with &, < and > escaped in the user fields.
	 */
	public static String getPlist(UserInfoVO theUserInfo)
	{
		// A null field stays null through escapeXml, and string concatenation then writes the text
		// null inside the element. Both shortname and username take the user name.
		String displayName = "<string>" +  escapeXml(theUserInfo.getDisplayName()) + "</string>";
		String shortName = "<string>" +  escapeXml(theUserInfo.getUserName()) + "</string>";
		String appiColor = "<string>" +  escapeXml(theUserInfo.getTintColor()) + "</string>";
		String name = "<string>" +  escapeXml(theUserInfo.getUserName()) + "</string>";
		String mobileWebsite = "<string>" +  escapeXml(theUserInfo.getMobileWebsite()) + "</string>";
		String appshareText = "<string>" +  escapeXml(theUserInfo.getAppShareText()) + "</string>";
		
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">"
			+ "<plist version=\"1.0\">" + "<dict> <key>displayname</key>" + displayName
			+ "<key>shortname</key>" + shortName + "<key>color</key>"
			+ appiColor + "<key>username</key>"
			+ name + "<key>mobileWebsite</key>" + mobileWebsite
			+ "<key>appname</key><string>" + "Crib Sheet Viewer" + "</string><key>fbappid</key><string>" + FBAAPPID + "</string>"
			+ "<key>iosappid</key><string>" + "YOUR_IOS_APP_ID" + "</string>"
			+ "<key>appshare_text</key>" + appshareText
			+ "<key>FlurryID_iOS</key><string>" + FLURRY_ID_ISO + "</string>"
			+ "<key>FlurryID_Android</key><string>" + FLURRY_ID_ANDROID +"</string>"
			+ "<key>UA_APP_key</key><string>" + "YOUR_UA_APP_KEY" + "</string>"
			+ "<key>UA_APP_secret</key><string>" + "YOUR_UA_APP_SECRET" + "</string>"
			+ "</dict> </plist>";
		
		return xml;
	}
	
	public static String getPlistDefault()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    builder.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
	    builder.append("<plist version=\"1.0\">");
	    builder.append("<dict>");
	    builder.append("<key>displayname</key>");
	    builder.append("<string></string>");
	    builder.append("<key>shortname</key>");
	    builder.append("<string></string>");
	    builder.append("<key>color</key>");
	    // Defaults are color 790000 and username viewer; the other user fields, and appname, are
	    // empty elements, where getPlist writes a fixed app name.
	    builder.append("<string>790000</string>");
	    builder.append("<key>username</key>");
	    builder.append("<string>viewer</string>");
	    builder.append("<key>mobileWebsite</key>");
	    builder.append("<string></string>");
	    builder.append("<key>appname</key>");
	    builder.append("<string></string>");
	    builder.append("<key>fbappid</key>");
	    builder.append("<string>YOUR_FACEBOOK_APP_ID</string>");
	    builder.append("<key>iosappid</key>");
	    builder.append("<string>YOUR_IOS_APP_ID</string>");
	    builder.append("<key>appshare_text</key>");
	    builder.append("<string></string>");
	    builder.append("<key>FlurryID_iOS</key>");
	    builder.append("<string>YOUR_FLURRY_ID_IOS</string>");
	    builder.append("<key>FlurryID_Android</key>");
	    builder.append("<string>YOUR_FLURRY_ID_ANDROID</string>");
	    builder.append("<key>UA_APP_key</key>");
	    builder.append("<string>YOUR_UA_APP_KEY</string>"); 
	    builder.append("<key>UA_APP_secret</key>"); 
	    builder.append("<string>YOUR_UA_APP_SECRET</string>"); 
	    builder.append("</dict> ");
	    builder.append("</plist>");

	    return builder.toString();
	}
	
}
