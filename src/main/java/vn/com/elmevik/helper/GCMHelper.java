/*
 * Decides when a GCM registration token must be fetched and records the outcome in default shared
 * preferences. needToGetToken compares the stored app version with the installed one and otherwise
 * consults the sts flag; obtainToken fetches a token from InstanceID, caches it through updateFlag
 * and asks UserManager to register the user. clear resets the cache so the next check asks for a
 * token again.
 */
package vn.com.elmevik.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import vn.com.elmevik.user.UserManager;

/**
 * A helper class which supports for GCMHelper Registration Token
 *
 * Define 3 Shared Preference values:
 * 1/ sts: Whether we need to get a new token or not
 * 2/ token: cached token
 * 3/ aver: cached app version
 */
public class GCMHelper {

    final String TAG = GCMHelper.class.getSimpleName();

    private Context mContext;
    public GCMHelper(Context context) {
        mContext = context;
    }

    public boolean needToGetToken() {
        boolean result;

        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(mContext);

        String current = config.getString("token", null);

        if (current != null) {
            Log.i(TAG, "GCM cache token found");
        }

        // A missing stored version defaults to 0, so on a first run with any nonzero version code
        // the check returns true.
        int oldAppVer = config.getInt("aver", 0);
        int appVer = getAppVersion();

        Log.i(TAG, "Current app version: " + appVer);

        if (oldAppVer != appVer) {
            Log.i(TAG, "App version changed from " + oldAppVer + " to " + appVer + ". Try to get a new one");
            result = true;
        } else {
            result = !config.getBoolean("sts", false);
        }

        return result;
    }

    private int getAppVersion() {
        // Falls back to 1 when the package lookup fails, so the version comparison still gets a
        // number.
        int versionCode = 1;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public void obtainToken(String senderId) {

        InstanceID instanceID = InstanceID.getInstance(mContext);

        try {
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token obtained");
            // The token is cached before contacting the server, so it is kept even if registration
            // does not succeed.
            updateFlag(false, token);

            Log.i(TAG, "Sending token to app server...");
            sendTokenToServer();

        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // On failure a null token is written, and SharedPreferences treats a null string as
            // removing the key.
            updateFlag(false, null);
        }
    }

    private boolean sendTokenToServer() {

        return UserManager.getInstance().registerUser(null);
    }

    private void updateFlag(boolean isSent, String newToken) {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = config.edit();

        editor.putInt("aver", getAppVersion());
        editor.putBoolean("sts", isSent);

        // isSent true drops the cached token; false stores the given one as is, including null or
        // an empty string.
        if (!isSent) {
            editor.putString("token", newToken);
        } else {
            editor.remove("token");
        }

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public String getCacheToken() {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(mContext);

        return config.getString("token", "");
    }

    public void clear() {
        updateFlag(false, "");
    }
}
