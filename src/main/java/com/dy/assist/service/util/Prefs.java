/*
 * Thin wrapper around one private SharedPreferences file that holds string values. getValue
 * returns "" for a missing key, and callers treat "" as nothing stored.
 */
package com.dy.assist.service.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("assist_service", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the next getValue already sees the new value in
        // memory.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
