/*
 * Static wrappers over two SharedPreferences stores: booleans go to the default preferences, while
 * strings and ints go to the private temp file. A value must therefore be read back from the same
 * store it was saved to.
 */
package vn.com.elmevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import vn.com.elmevik.common.Constant;

/**
 * Two stores: the default preferences and the "temp" file (Constant.SP_TEMP).
 */
public class SharePrefUtil {

    private static SharedPreferences getTemp(Context context) {
        return context.getSharedPreferences(Constant.SP_TEMP, Context.MODE_PRIVATE);
    }

    public static boolean readBooleanPref(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String readStringTempPref(Context context, String key, String defValue) {
        return getTemp(context).getString(key, defValue);
    }

    public static void saveStringTempPref(Context context, String key, String value) {
        getTemp(context).edit().putString(key, value).apply();
    }

    public static void saveIntTempPref(Context context, String key, int value) {
        getTemp(context).edit().putInt(key, value).apply();
    }
}
