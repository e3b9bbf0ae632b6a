/*
 * Caches one helper per Context in a static map, each bound to the private preferences file named
 * Settings and to a single Editor created once. Getters read that file with caller-supplied
 * defaults, and each setter writes through the shared Editor, commits immediately and returns the
 * helper so calls can be chained.
 */
package com.weltelor.fpactivity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesHelper {
    // Constants
    private static final String PREF_FILE = "Settings";
    private static Map<Context, SharedPreferencesHelper> instances = new HashMap<Context, SharedPreferencesHelper>();
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;


    private SharedPreferencesHelper(Context context) {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        editor = settings.edit();
    }


    public static SharedPreferencesHelper getInstance(Context context) {
        // Lookup uses the Context's equals, so two different Contexts get two helpers over the
        // same file; the map is a plain HashMap with no locking.
        if (!instances.containsKey(context)) {
            instances.put(context, new SharedPreferencesHelper(context));
        }

        return instances.get(context);
    }


    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }


    public SharedPreferencesHelper setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();

        return this;
    }


    public int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }


    public SharedPreferencesHelper setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();

        return this;
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }


    public SharedPreferencesHelper setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();

        return this;
    }
}
