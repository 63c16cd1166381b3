package com.cc.cribsheet.share;

import android.os.AsyncTask;

import com.cc.cribsheet.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Shortens each link of the map through the link shortener and returns the same keys with the
 * short links. The shortener takes a plain GET of
 * http://api.shortener.example/shorten?longUrl=<URL-encoded long link> and answers the short link
 * as plain text (200). A link that cannot be shortened keeps its long form; a null map gives an
 * empty result. Callers override onPreExecute and onPostExecute.
 */
public class BitlyTask extends AsyncTask<Void, Void, HashMap<String, String>> {

    private static final String TAG = BitlyTask.class.getName();
    private static final String SHORTENER_URL = "http://api.shortener.example/shorten?longUrl=";

    private HashMap<String, String> mapLinks;

    public BitlyTask(HashMap<String, String> theMapLinks) {
        mapLinks = theMapLinks;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (mapLinks != null) {
            for (Map.Entry<String, String> link : mapLinks.entrySet()) {
                String longLink = link.getValue();
                result.put(link.getKey(), longLink == null ? null : shorten(longLink));
            }
        }
        return result;
    }

    private String shorten(String theLongLink) {
        try {
            URL url = new URL(SHORTENER_URL + URLEncoder.encode(theLongLink, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String shortLink = reader.readLine();
                    reader.close();
                    if (shortLink != null && shortLink.trim().length() > 0) {
                        return shortLink.trim();
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            Logger.logE(TAG, "[shorten] " + e);
        }
        return theLongLink;
    }
}
