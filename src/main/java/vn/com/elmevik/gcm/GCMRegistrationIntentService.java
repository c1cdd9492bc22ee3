package vn.com.elmevik.gcm;

import android.app.IntentService;
import android.content.Intent;

import vn.com.elmevik.helper.GCMHelper;

public class GCMRegistrationIntentService extends IntentService {

    public static final String TAG = GCMRegistrationIntentService.class.getSimpleName();

    // Sender ID of the GCM project that sends push notifications to this device
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";


    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // first find out whether it needs to get a token or not, from GCMHelper
        GCMHelper helper = new GCMHelper(this);

        // onHandleIntent runs on the IntentService worker thread, so the blocking token request is
        // allowed here. It only runs after a version change or while the sent flag is unset.
        if (helper.needToGetToken()) {
            helper.obtainToken(SENDER_ID);
        }
    }
}
