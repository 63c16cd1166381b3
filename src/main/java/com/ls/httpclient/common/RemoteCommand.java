/*
 * Builds one HTTP request from the URL, query parameters, form parameters, headers and request
 * class set on it, sends it, and hands the parsed body to a ServerCallback. The setters must all
 * be called before execute, which runs callHttpMethod and turns checked failures into a
 * CommandException carrying an ErrorType. callHttpMethod appends the query string, creates the
 * request class by reflection through its String constructor, and rejects any status of 400 or
 * more. It then parses the body as XML through the content handler when one is present, and
 * otherwise as a JSON object.
 */
package com.ls.httpclient.common;

import android.util.Log;

import com.cc.cribsheet.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RemoteCommand {

    /**
     * Connect timeout in milliseconds; the socket read timeout is set separately to 30000 ms in
     * callHttpMethod.
     */
    public static final int CONNECTION_TIMEOUT = 35000;
    public static final int REQUEST_TYPE_GET = 0;
    public static final int REQUEST_TYPE_POST = 1;
    public static final String TAG = RemoteCommand.class.getSimpleName();

    public static final String HEADER_COOKIE_NAME = "COOKIE";

    public static final String HEADER_ACCEPT_NAME = "Accept";
    public static final String HEADER_ACCEPT_VALUE = "text/xml";

    // Command parameters

    private List<NameValuePair> getParams = new ArrayList<NameValuePair>();
    /**
     * Sent as a UTF-8 form body only when the created request is an HttpPost; with any other
     * request class these pairs are not sent.
     */
    private List<NameValuePair> postParams = new ArrayList<NameValuePair>();
    /**
     * Added to the request in insertion order, so a name added twice is sent twice.
     */
    private List<NameValuePair> headers = new ArrayList<NameValuePair>();

    private int commandId;
    private String url;
    /**
     * Request class such as HttpPost; it needs a public constructor taking one String URL, or
     * create returns null and the call fails.
     */
    private Class httpMethod;
    /**
     * When non-null, the body is parsed as XML with this handler; when null, it is parsed as JSON.
     */
    private XContentHandler contentHandler;
    /**
     * Called only after a body has been parsed, so it must be set before execute whenever a
     * response body is expected.
     */
    private ServerCallback callback;

    private String username;
    private String password;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setCallbackHandler(final ServerCallback theCallbackHandler) {
        this.callback = theCallbackHandler;
    }

    public Class getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(Class httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Appended to the URL query by getCombinedParams; a pair with a null name or value is dropped
     * there.
     */
    public void addGetParam(final String theName, final String theValue) {
        this.getParams.add(new BasicNameValuePair(theName, theValue));
    }

    public void addPostParam(final String theName, final String theValue) {
        this.postParams.add(new BasicNameValuePair(theName, theValue));
    }

    public void addHeader(final String theName, final String theValue) {
        headers.add(new BasicNameValuePair(theName, theValue));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * A CommandException thrown inside, such as SERVER_ERROR, passes through unchanged. Unchecked
     * exceptions, such as a bad proxy port, are not caught here. The elapsed time is logged only
     * when no exception escapes.
     */
    public void execute() throws CommandException {
        long start = System.currentTimeMillis();
        try {
            callHttpMethod();
        } catch (SAXException e) {
            Log.e(TAG, "[execute] SAXException", e);
            throw new CommandException(ErrorType.SAX_EXCEPTION);
        } catch (UnknownHostException e) {
            Log.e(TAG, "[execute] UnknownHostException", e);
            throw new CommandException(ErrorType.IO_EXCEPTION);
        } catch (IOException e) {
            Log.e(TAG, "[execute] IOException", e);
            throw new CommandException(ErrorType.IO_EXCEPTION);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "[execute] ParserConfigurationException", e);
            throw new CommandException(ErrorType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (JSONException e) {
            Log.e(TAG, "[execute] JSONException", e);
            throw new CommandException(ErrorType.JSON_EXCEPTION);
        }
        Log.d(TAG, "[execute] time : " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Builds a query string with values URL-encoded as UTF-8 and names left as given. For example,
     * [("q","a b"), ("n",null), ("p","1")] gives "?q=a+b&p=1". An empty list gives "", and a list
     * whose pairs are all skipped gives just "?".
     */
    public static String getCombinedParams(List<NameValuePair> params) throws UnsupportedEncodingException {
        String combinedParams = "";
        if (!params.isEmpty()) {
            combinedParams += "?";
            for (NameValuePair p : params) {
                String name = p.getName();
                String value = p.getValue();
                if (name != null && value != null) {
                    String paramString = name + "=" + URLEncoder.encode(value, "UTF-8");
                    // A length of 1 means only "?" has been written, so this pair is the first and
                    // gets no leading "&".
                    if (combinedParams.length() > 1) {
                        combinedParams += "&" + paramString;
                    } else {
                        combinedParams += paramString;
                    }
                }
            }
        }
        return combinedParams;
    }

    /**
     * The query suffix is appended to the URL as is, whatever the URL already contains.
     */
    private void callHttpMethod() throws SAXException, ParserConfigurationException, ClientProtocolException, IOException, JSONException, CommandException {
        final String getUrlSuffix = getCombinedParams(this.getParams);
        String url = getUrl() + getUrlSuffix;
        Log.e(TAG, "[doPostMethod] url = " + url);

        InputStream is;
        // A new client is made for each call, and the finally block shuts its connection manager
        // down, so no connection is reused between commands.
        HttpClient httpClient = new DefaultHttpClient();
        try {
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        // The read timeout is 30000 ms; waiting longer for data throws an IOException.
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        // Goes through the JVM's HTTP proxy when http.proxyHost is set (port from http.proxyPort).
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            // A non-numeric http.proxyPort throws NumberFormatException, which execute does not
            // catch.
            int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
        // create() returns null if reflection fails; that is reported as a protocol failure.
        HttpRequestBase httpMethod = (HttpRequestBase) create(this.httpMethod, new Object[]{url});
        if (httpMethod == null) {
            throw new ClientProtocolException("Cannot create request for " + url);
        }
        for (NameValuePair h : this.headers) {
            httpMethod.addHeader(h.getName(), h.getValue());
        }
        // Both conditions are needed: form pairs only go into a POST body, and an HttpPost with no
        // pairs is sent without an entity.
        if (this.postParams.size() > 0 && httpMethod instanceof HttpPost) {
            ((HttpPost) httpMethod).setEntity(new UrlEncodedFormEntity(this.postParams, "UTF-8"));
        }

        HttpResponse response = httpClient.execute(httpMethod);
        // A 4xx or 5xx answer is an error, whatever its body holds.
        if (response.getStatusLine().getStatusCode() >= 400) {
            // Thrown before the body is read; the finally block still shuts the client down.
            throw new CommandException(ErrorType.SERVER_ERROR);
        }

        HttpEntity httpEntity = response.getEntity();
        is = httpEntity != null ? httpEntity.getContent() : null;

        if (this.contentHandler != null) {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // Do not resolve external entities from server data
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(this.contentHandler);

            // Message is coming
            xmlReader.parse(new InputSource(is));

            // getResult is read only after parse returns, so the handler has seen the whole
            // document.
            this.callback.onComplete(this.commandId, new ServerResponse(contentHandler.getResult()));
        } else {

            // With no entity, result stays null, the callback is never called, and the method
            // returns normally.
            String result = null;
            if (httpEntity != null) {
                result = convertStreamToString(is);
                is.close();
            }
            if (result != null) {
                Logger.logE(TAG, "result = " + result);
                // A body that is not a JSON object, such as an empty body read as "" or an array
                // like "[1]", throws JSONException, which execute maps to JSON_EXCEPTION.
                JSONObject jsonResponse = new JSONObject(result);
                this.callback.onComplete(this.commandId, new ServerResponse(jsonResponse));
            }
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Reads lines with the platform default charset and appends "\n" after each, so "a\r\nb"
     * becomes "a\nb\n". A read error is thrown rather than returning partial text. The stream is
     * always closed.
     */
    public static String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder(256);
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            is.close();
        }
        return sb.toString();

    }

    /**
     * Looks up the public constructor taking exactly one String and calls it with theArgs. Every
     * reflection failure is logged and yields null. This includes a constructor that throws, for
     * example on a malformed URL, since that arrives wrapped in InvocationTargetException.
     */
    private Object create(Class theHttpMethodClass, Object[] theArgs) {

        Class[] intArgsClass = new Class[]{String.class};

        Object result = null;
        try {
            result = theHttpMethodClass.getConstructor(intArgsClass).newInstance(theArgs);
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return result;

    }

}
