/*
 * Asks the connectivity service for the active network to tell whether a connection is up and
 * whether it runs over Wi-Fi; a missing service or no active network counts as offline.
 */
package vn.com.elmevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null here, which both public checks read as not connected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean hasInternetConnection(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isOnWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
