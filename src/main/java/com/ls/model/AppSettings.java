/*
 * Base class for typed access to one private SharedPreferences file, whose name subclasses supply
 * through getPrefName. Each getter reopens the file and returns a default when the key is absent.
 * Each setter writes one key and commits it synchronously. Language and the first-run flag use
 * fixed keys, while getLong/setLong and getFlag/setFlag let subclasses store values under their
 * own keys. isCategorySelected always returns false and setCategorySelected stores nothing unless
 * a subclass overrides them.
 */
package com.ls.model;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AppSettings {

    public static final String SETTING_LANGUAGE = "setting.language";
    public static final String SETTING_FLAG_FIRST_RUN = "setting.flag.first.run";

    protected abstract String getPrefName();

    public AppSettings() {

    }

    /**
     * Returns the stored language, or "en" when none has been saved.
     */
    public String getString(final Context theContext) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        String name = settings.getString(SETTING_LANGUAGE, "en");
        return name;
    }

    public void setLanguage(final Context theContext, final String theLanguage) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTING_LANGUAGE, theLanguage);
        // commit writes to storage before returning, so a later read in another component sees the
        // new value.
        editor.commit();
    }

    protected Long getLong(final Context theContext, final String theKey) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, so a stored 0 and a missing key cannot be told apart.
        return settings.getLong(theKey, 0L);
    }

    protected void setLong(final Context theContext, final String theKey, final long theValue) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(theKey, theValue);
        editor.commit();
    }

    protected Boolean getFlag(final Context theContext, final String theKey) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // Returns false when the key is absent, the same as a stored false.
        return settings.getBoolean(theKey, false);
    }

    protected void setFlag(final Context theContext, final String theKey, final boolean theFlag) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(theKey, theFlag);
        editor.commit();
    }

    public boolean isFirstRun(final Context theContext) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // Defaults to true, so every launch counts as a first run until saveFirstRun stores false.
        return settings.getBoolean(SETTING_FLAG_FIRST_RUN, true);

    }

    /**
     * Writes false under the first-run key; nothing here sets it back to true.
     */
    public void saveFirstRun(final Context theContext) {
        SharedPreferences settings = theContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTING_FLAG_FIRST_RUN, false);
        editor.commit();
    }

    public boolean isCategorySelected(String theCatId) {
        return false;
    }

    public void setCategorySelected(String theCatId, boolean theSelected) {

    }

}
