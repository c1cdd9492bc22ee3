/*
 * Holds app preferences in memory, backed by the private SharedPreferences file named by SP_NAME:
 * preload, font type and size, and the notification flag. init must run once before getInstance,
 * which otherwise returns null, and init loads the stored values with defaults. The font and
 * notification setters write through at once, while setPreload changes only memory until
 * saveSetting runs.
 */
package vn.com.elmevik.common;

import android.content.Context;
import android.content.SharedPreferences;

import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.util.NetworkUtil;

public class Setting {

    public static final String SP_NAME = "setting";
    public static final String SP_PRELOAD = "preload";
    public static final String SP_FONT_TYPE = "font_type";
    public static final String SP_FONT_SIZE = "font_size";
    public static final String SP_RECEIVE_NOTIFICATION = "noti_flag";

    private static Setting sInstance;
    private Context mContext;
    private boolean mPreload = true;
    private int mFontType;
    private int mFontSize;
    private boolean mNotificationFollow;

    private Setting(Context context) {
        mContext = context;

    }

    public static Setting getInstance() {
        return sInstance;
    }

    /**
     * Synchronized and guarded by the null check, so only the first call creates and loads the
     * instance. Keeping the application context avoids holding on to an activity.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new Setting(context.getApplicationContext());
            sInstance.loadSetting();
        }
    }

    /**
     * Missing keys fall back to preload on, the Roboto regular font, the default font size and
     * notifications on.
     */
    public void loadSetting() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mPreload = sp.getBoolean(SP_PRELOAD, true);
        mFontType = sp.getInt(SP_FONT_TYPE, FontHelper.ROBOTO_REGULAR);
        mFontSize = sp.getInt(SP_FONT_SIZE, FontHelper.DEF_FONT_SIZE);
        mNotificationFollow = sp.getBoolean(SP_RECEIVE_NOTIFICATION, true);
    }

    public void saveSetting() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean(SP_PRELOAD, mPreload);
        spEdit.putInt(SP_FONT_TYPE, mFontType);
        spEdit.putInt(SP_FONT_SIZE, mFontSize);
        spEdit.putBoolean(SP_RECEIVE_NOTIFICATION, mNotificationFollow);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // this returns before the write finishes.
        spEdit.apply();
    }

    public boolean canPreload() {
        // True when preload is enabled, and otherwise only when the device is on Wi-Fi.
        return mPreload || NetworkUtil.isOnWifi(mContext);
    }

    public void setPreload(boolean val) {
        mPreload = val;
    }

    public int getCurrentFontType() {
        return mFontType;
    }

    public int getCurrentFontSize() {
        return mFontSize;
    }

    public void setFontType(int fontType) {
        this.mFontType = fontType;

        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putInt(SP_FONT_TYPE, mFontType);
        spEdit.apply();
    }

    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;

        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putInt(SP_FONT_SIZE, mFontSize);
        spEdit.apply();
    }

    public void setNotificationFlag(boolean notify) {
        // Writes only when the value changes, skipping a preference write for a repeated value.
        if(mNotificationFollow != notify) {
            mNotificationFollow = notify;
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putBoolean(SP_RECEIVE_NOTIFICATION, mNotificationFollow);
            spEdit.apply();

        }
    }

    public boolean canReceiveNotification() {
        return mNotificationFollow;
    }
}
