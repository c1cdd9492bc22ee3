package vn.com.elmevik.gcm;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.iid.InstanceIDListenerService;

import vn.com.elmevik.helper.GCMHelper;
import vn.com.elmevik.util.SharePrefUtil;

public class ElmevikInstanceIDListenerService extends InstanceIDListenerService {

    public ElmevikInstanceIDListenerService() {
        super();
    }

    // Called when the InstanceID token is updated.
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        GCMHelper helper = new GCMHelper(this);

        // save log
        String log = "Token has been refresh. OLD: " + helper.getCacheToken();
        // The old token is read and stored before clear() below overwrites it with an empty
        // string.
        SharePrefUtil.saveStringTempPref(this, "token_refresh", log);

        Toast.makeText(this, "GCM token has been refreshed", Toast.LENGTH_SHORT).show();

        // reset GCMHelper update flag
        helper.clear();

        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        // clear() left sts false, so the service's needToGetToken check passes and a fresh token
        // is requested.
        startService(intent);
    }
}
