/*
 * Reads and writes int values in a named, app-private preferences file. Both methods cast their
 * Object argument to Integer, so any other type fails the cast, and null fails unboxing.
 */
package com.dalvilix.utils;

import android.content.Context;

/**
 * Reads and writes the int counts kept in a SharedPreferences file.
 */
public class SharedPrefsUtils {
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, (Integer) defaultObject);
    }

    public static void put(Context context, String fileName, String key, Object value) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, (Integer) value).apply();
    }
}
