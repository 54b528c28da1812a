package com.torvetec.photoshuiyin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app. init must run first (AppContext.onCreate). Absent keys
 * give null, 0 or false; putString with null removes the key.
 */
public class SharedUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("photoshuiyin", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
