package com.cc.cribsheet.model.factory.ws;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * This is an abstract base class to be extended by all factories that create service URLs.
 * To create a new factory you must define which params the new service uses if any and extend this base class.
 *
 */
public abstract class BaseUrlFactory {
    /**
     * create() appends "?action=<id>" directly after this prefix, followed by any "&name=value"
     * pairs.
     */
    private static final String BASE_URL = "http://www.service-host.example/api/";

    /**
     * getAction() must return the service own id.
     * @return the service id.
     */
    public abstract String getAction();

    /**
     * hasKeys() By default a service has no keys.
     * If the new service has keys then override this method to return true.
     */
    public boolean hasKeys() {
        return false;
    }

    /**
     * getKeys() By default a service has no keys.
     * If the new service has keys then override this method to return the keys list
     */
    public String[] getKeys() {
        return new String[0];
    }

    /**
     * getMandatoryKeys() By default a service has no mandatory keys.
     * If the new service has mandatory keys then override this method to return the mandatory keys list
     */
    public String[] getMandatoryKeys() {
        return new String[0];
    }

    /**
     * create() - creates the service URL.
     * @param theParams The value pairs params for the new service
     * @return The built service URL as a String
     */
    public String create(HashMap<String, String> theParams) {
        // For example, GetFeedsUrlFactory with username "a b" gives BASE_URL +
        // "?action=feeds&username=a+b".
        String action = getAction();
        StringBuffer result = new StringBuffer(BASE_URL);

        result.append("?action=" + action);

        // For keyless services theParams is never read. For services with keys it must not be
        // null, and an empty map adds nothing.
        if (this.hasKeys() && theParams.size() > 0) {
            // The result of the check is not used; the parameters are always appended.
            hasAllMandatoryParams(theParams);
            fillUrlWithParameters(result, theParams);
        }

        return result.toString();
    }

    /**
     * It fill the base URL with the corresponding parameters.
     * @param theUrl the base url
     * @param theParams name - value pair of params
     */
    private void fillUrlWithParameters(StringBuffer theUrl, HashMap<String, String> theParams) {
        // Parameters are written in getKeys() order, not map order. Map entries not listed are
        // dropped, and listed keys mapped to null are skipped.
        String[] keys =  getKeys();

        int size = keys.length;
        for (int i = 0; i < size; i++) {
            String key = keys[i];
            String value = null;

            if (theParams.containsKey(key)) {
                value = theParams.get(key);
            }

            if (value != null) {
               theUrl.append("&" + encodeParam(key) + "=" + encodeParam(value));
            }
        }
    }

    /**
     * This uses form encoding, so a space becomes '+'. Every JVM supports UTF-8, so the catch
     * should not be reached.
     */
    private static String encodeParam(String theValue) {
        try {
            return URLEncoder.encode(theValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false at the first mandatory key missing from theParams. A key that is present with
     * a null value still counts as present.
     */
    private boolean hasAllMandatoryParams(HashMap<String, String> theParams) {
        boolean result = true;

        String[] keys = getMandatoryKeys();

        int size = keys.length;
        for (int i = 0; i < size; i++) {
            String key = keys[i];
            if (!theParams.containsKey(key)) {
                result = false;
                break;
            }
        }

        return result;
    }
}
