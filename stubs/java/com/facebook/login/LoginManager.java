// Stand-in for Facebook's SDK login: signs in the one local account of stubs/facebook.properties with the
// permissions asked for; the result comes back through the CallbackManager as an activity result would.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * No login screen opens: the activity or fragment argument is ignored, and a RESULT_OK result for
 * the local account is posted to the main thread's queue, whereas the SDK starts its own login
 * activity.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final long TOKEN_LIFE = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager sInstance;

    private CallbackManager mCallbackManager;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> finishLogIn(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        final CallbackManager callbackManager = mCallbackManager;
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    private void finishLogIn(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        Properties account;
        try {
            account = FacebookSdk.getAccount();
        } catch (IOException e) {
            callback.onError(new FacebookException("Cannot read the account: " + e.getMessage()));
            return;
        }
        String id = account.getProperty("id");
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null && !old.isExpired() && id.equals(old.getUserId())) {
            granted.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken(id, granted, System.currentTimeMillis() + TOKEN_LIFE);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        Profile.setCurrentProfile(new Profile(id, account.getProperty("name")));
    }
}
