/*
 * Reads the SDK's values from its private preferences file. init must run before get, since sp
 * stays null until then.
 */
package com.kl.xjgsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, such as x-auth-token.
 */
public class SPDataUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("xjgsdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultObject) {
        // Every value is read as a string, so defaultObject must be a String or null for the cast
        // to hold.
        return sp.getString(key, (String) defaultObject);
    }
}
