package com.jaltevan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is signed in, for the drawer's title while offline.
 */
public class SharedPrefUtil {
    private static final String PREFS_NAME = "jaltevan_prefs";
    private static final String KEY_USER_LOGGED_IN = "user_logged_in";
    private final SharedPreferences preferences;

    private SharedPrefUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preferences live in the application's file, so every instance sees the same flag.
     */
    public static SharedPrefUtil getInstance(Context context) {
        return new SharedPrefUtil(context);
    }

    public boolean isUserLoggedIn() {
        return preferences.getBoolean(KEY_USER_LOGGED_IN, false);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_USER_LOGGED_IN, loggedIn).apply();
    }
}
