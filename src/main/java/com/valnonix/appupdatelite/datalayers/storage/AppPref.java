/*
 * Reads and writes boolean flags in the "app_pref" SharedPreferences file.
 */
package com.valnonix.appupdatelite.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags in SharedPreferences: ADS_CONSENT_SET_KEY, REMOVE_ADS_KEY, EEA_USER and
 * SHOW_NON_PERSONALIZE_ADS_KEY.
 */
public class AppPref {
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        // The application context keeps the instance from holding on to a screen.
        preferences = context.getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public static AppPref getInstance(Context context) {
        // Each call builds a new wrapper, but they all share one preferences file.
        return new AppPref(context);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        // apply() changes memory at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
