/*
 * Serves as a shared parent activity that sets up app-wide singletons on create, watches
 * connectivity and a local logout broadcast, and passes events on to every added BaseFragment.
 * Losing the connection sets a flag, and the next connected broadcast clears it and calls
 * onInternetRecovered. That call, the error dialog's refresh path and the retry button all ask
 * each fragment to reload. Facebook login goes through FbHelper with one shared callback that
 * fetches profile fields, caches the user off the main thread, then notifies fragments. Logout
 * saves a preference, reloads local categories and broadcasts INTENT_ACTION_LOGOUT, which each
 * BaseActivity between onCreate and onDestroy forwards to its fragments.
 */
package vn.com.elmevik.screen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.NewsGroupAdapter;
import vn.com.elmevik.adapter.holder.NoDataErrorHolder;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.dialog.ErrorDialog;
import vn.com.elmevik.helper.ErrorHelper;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.helper.SocialHelper;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.helper.follow.FollowResolveHelper;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.screen.main.MainActivity;
import vn.com.elmevik.screen.newsgroup.NewsGroupActivity;
import vn.com.elmevik.screen.reading.ReadingActivity;
import vn.com.elmevik.user.FbHelper;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.NetworkUtil;
import vn.com.elmevik.util.SharePrefUtil;
import vn.com.elmevik.util.Util;

/**
 * Implements the error dialog, dismissal, news group click, follow change and Facebook helper
 * listeners, so subclasses and their fragments share one handler for each.
 */
public class BaseActivity extends AppCompatActivity implements ErrorDialog.ErrorDialogListener,
        DialogInterface.OnDismissListener, NewsGroupAdapter.OnNewsGroupItemClickListener, FollowHelper.OnFollowChanged, FbHelper.FbHelperListener, FbHelper.FbLogOutCallback {
    /**
     * Action of the local broadcast sent by onLogOut and caught by mLogOutReceiver, which stays
     * registered from onCreate until onDestroy.
     */
    public static final String INTENT_ACTION_LOGOUT = "vn.com.elmevik.intent.ACTION_LOGOUT";
    /**
     * The only error code handleError acts on; every other code is ignored.
     */
    public static final int ERR_CODE_INTERNET = -1;
    static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * The error dialog now attached, or null. Being non-null keeps handleError from adding a
     * second one, and onDismiss resets it.
     */
    private ErrorDialog mErrorDialog;
    /**
     * Set by onRefreshPage just before it dismisses the dialog, so onDismiss can tell a reload
     * request from any other way of closing.
     */
    private boolean mReloadAfterDismiss;
    FloatingActionButton mFab;
    LinearLayout mHidingLayout, mHidingMessageSend;

    /**
     * Registered only between onResume and onPause. A disconnected broadcast arms
     * mNeedInternetRecovered, and the first connected broadcast after that disarms it and calls
     * onInternetRecovered once. Repeated connected broadcasts then trigger nothing more.
     */
    protected BroadcastReceiver mInternetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtil.hasInternetConnection(getApplicationContext())) {
                mNeedInternetRecovered = true;
            } else if (mNeedInternetRecovered) {
                mNeedInternetRecovered = false;
                onInternetRecovered();
            }
        }
    };

    /**
     * Turns the local logout broadcast into onFBLogOut, so this activity's fragments also hear of
     * a logout started from another BaseActivity.
     */
    protected BroadcastReceiver mLogOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onFBLogOut();
        }
    };
    /**
     * Starts false, so a connected broadcast with no earlier loss triggers no reload.
     */
    private boolean mNeedInternetRecovered;

    /**
     * One helper per activity. onActivityResult must forward to it so a login it starts can
     * finish.
     */
    private FbHelper mFbHelper = new FbHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the helper's listener before any login call can happen.
        mFbHelper.registerFbHelperListener(this);
        FontHelper.getInstance().init(getApplicationContext());
        DBAccess.init(getApplicationContext());
        // An IOException while setting up the image disk cache is only printed and does not stop
        // creation.
        try {
            ImageLoader.getInstance().init(Util.getDiskCacheDir(this, "img"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Initialises the SDK only once, even when several activities are created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        UserManager.getInstance().init(getApplicationContext());
        // Creates Setting only when no instance exists yet, so an earlier one is kept.
        if (Setting.getInstance() == null) {
            Setting.init(getApplicationContext());
        }
        CategoryManager.getInstance().initTTCBData(getApplicationContext());
        // attach context
        ErrorHelper.getInstance().attachHandleActivity(this);

        // register logout receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogOutReceiver, new IntentFilter(INTENT_ACTION_LOGOUT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity stops reacting to
        // logout broadcasts.
        if (mLogOutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogOutReceiver);
        }
    }

    /**
     * Needs a layout with lnrHidingLayout, msg_24h and fabSend. Once the guide_feedback preference
     * is true, the tip overlay starts transparent, hidden and not clickable. Otherwise the first
     * tap on the overlay saves the flag and clears it the same way.
     */
    public void setUpFeedBack() {
        mHidingLayout = (LinearLayout) findViewById(R.id.lnrHidingLayout);
        mHidingMessageSend = (LinearLayout) findViewById(R.id.msg_24h);
        mFab = (FloatingActionButton) findViewById(R.id.fabSend);
        if (SharePrefUtil.readBooleanPref(getBaseContext(), "guide_feedback", false)) {
            mHidingLayout.setBackgroundColor(Color.TRANSPARENT);
            mHidingMessageSend.setVisibility(View.GONE);
            mHidingLayout.setClickable(false);
        } else {
            mHidingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //save shared preference
                    SharePrefUtil.saveBooleanPref(getBaseContext(), "guide_feedback", true);
                    mHidingLayout.setClickable(false);
                    mHidingLayout.setBackgroundColor(Color.TRANSPARENT);
                    mHidingMessageSend.setVisibility(View.GONE);
                }
            });
        }
        // Pressing the button also marks the guide as seen, mails a screenshot through
        // SocialHelper, and hides the soft keyboard for the button's window.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePrefUtil.saveBooleanPref(getBaseContext(), "guide_feedback", true);
                SocialHelper helper = new SocialHelper();
                helper.takeScreenShotAndSendViaMail(BaseActivity.this);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFab.getWindowToken(), 0);
            }
        });
    }

    /**
     * Set floating button action send to screen
     */
    public void setPositionFloatingButtonSend(int layoutMain, int gravity, int[] arrayMargin) {
        // Must run after setUpFeedBack, which assigns the views used here. arrayMargin needs at
        // least four values in left, top, right, bottom order, for example {0, 0, 16, 16}.
        mHidingLayout.setGravity(layoutMain);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
        // A GONE tip has no place, so the button then anchors to the whole hiding layout.
        p.setAnchorId(mHidingMessageSend.getVisibility() == View.GONE ? R.id.lnrHidingLayout : R.id.msg_24h);
        p.setMargins(arrayMargin[0], arrayMargin[1], arrayMargin[2], arrayMargin[3]);
        p.anchorGravity = gravity;
        mFab.setLayoutParams(p);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so connectivity changes that happen while paused are not seen.
        unregisterReceiver(mInternetReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If mNeedInternetRecovered was left true before a pause, the next connected broadcast
        // after this registration still fires onInternetRecovered.
        registerReceiver(mInternetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Uses loaded categories as the only check. With none loaded, it starts SplashActivity in a
     * fresh task and finishes this activity.
     */
    protected void validateApp() {
        boolean isValid = true;
        if (!validCategory()) {
            isValid = false;
        }

        if (!isValid) {
            Log.e(TAG, "Failed to valid this activity. Restart now");
            restart();
            finish();
        }
    }

    /**
     * Runs the same check without restarting, for callers that handle a failure themselves.
     */
    protected boolean validateAppOnly() {
        return validCategory();
    }

    /**
     * False when the category list is null or empty.
     */
    private boolean validCategory() {
        return (CategoryManager.getInstance().getCategories() != null
                && CategoryManager.getInstance().getCategories().size() > 0);
    }

    /**
     * Does nothing if idTv is not in the current layout. idTitle is a string resource id.
     */
    public void setTitle(int idTv, int idTitle) {
        TextView re = (TextView) findViewById(idTv);
        if (re != null) {
            re.setText(idTitle);
        }
    }

    protected void restart() {
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so SplashActivity
        // becomes the only one.
        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void showShortSnackBar(String mes) {
        showSnackBar(mes, Snackbar.LENGTH_SHORT, false);
    }

    public void showLongSnackBar(String mes) {
        showSnackBar(mes, Snackbar.LENGTH_LONG, false);
    }

    public void showPinnedSnackBar(String mes) {
        showSnackBar(mes, Snackbar.LENGTH_INDEFINITE, true);
    }

    /**
     * Attaches to the window's decor view with a black background. isOk adds an OK action whose
     * empty listener still lets a tap dismiss the bar, which a pinned bar needs because
     * LENGTH_INDEFINITE never times out.
     */
    private void showSnackBar(String mes, int type, boolean isOk) {
        Snackbar bar = Snackbar.make(getWindow().getDecorView(), mes, type);
        bar.getView().setBackgroundColor(Color.BLACK);
        if (isOk) {
            bar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        bar.show();
    }

    /**
     * Shows a plain message dialog whose OK button only closes it.
     */
    public void showInfoDialog(String mes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(mes);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * event runs only on OK. The cancel button has no listener and just closes the dialog.
     */
    public void showConfirmDialog(String mes, DialogInterface.OnClickListener event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(mes);

        builder.setPositiveButton("OK", event);
        // Add the buttons
        builder.setNegativeButton(getString(R.string.cancel), null);

        builder.show();
    }

    /**
     * Check if facebook logged in is happenned.
     *
     * @return true nếu đã đăng nhập facebook, ngược lại false.
     */
    public boolean checkFbLogin() {
        return mFbHelper.isAccessTokenValid();
    }

    /**
     * Separate from checkFbLogin because a valid token may still lack publish rights.
     */
    public boolean checkFbLoginWithPublishPermission() {
        return mFbHelper.isAccessTokenValidForPublishing();
    }

    /**
     * A null callback falls back to mFbLoginResultCallback, which fetches and caches the profile
     * and then notifies fragments. Only read permissions are requested.
     */
    public void loginFb(FacebookCallback<LoginResult> loginCallback) {
        if (loginCallback == null) {
            loginCallback = mFbLoginResultCallback;
        }
        mFbHelper.login(this, Arrays.asList("email", "public_profile", "user_birthday"), loginCallback);
    }

    /**
     * Uses the same null fallback but asks for publish_actions. likeFb and shareFb call this when
     * the token lacks that right.
     */
    public void loginFbWithPublishPermission(FacebookCallback<LoginResult> loginCallback) {
        if (loginCallback == null) {
            loginCallback = mFbLoginResultCallback;
        }
        mFbHelper.loginWithPublishPermission(this, Arrays.asList("publish_actions"), loginCallback);
    }

    /**
     * Passes this activity, which implements FbHelper's logout callback.
     */
    public void logOut() {
        if (mFbHelper != null) {
            mFbHelper.logout(this);
        }
    }

    /**
     * With no app user, the callback first gets a LikeInfo with isValid false, then the login tab
     * opens. With a user but no publish right, a publish login starts instead and the callback is
     * not called for this attempt.
     */
    public void likeFb(String url, FbHelper.FbLikeInfoCallback callback) {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            if (callback != null) {
                FbHelper.LikeInfo info = new FbHelper.LikeInfo();
                info.isValid = false;
                callback.onDone(info);
            }
            openLogin();
        } else {
            if (!checkFbLoginWithPublishPermission()) {
                loginFbWithPublishPermission(mFbLoginResultCallback);
            } else {
                mFbHelper.like(url, callback);
            }
        }
    }

    /**
     * Follows the same order as likeFb: no user opens login, no publish right starts a publish
     * login, and the share runs only when both are present.
     */
    public void shareFb(String url) {
        // check client login
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            openLogin();
        } else {
            if (!checkFbLoginWithPublishPermission()) {
                loginFbWithPublishPermission(mFbLoginResultCallback);
            } else {
                mFbHelper.share(this, url);
            }
        }
    }

    // Facebook sdk
    private FacebookCallback<LoginResult> mFbLoginResultCallback = new FacebookCallback<LoginResult>() {
        // Kept in a field so the tracker's own callback can stop it after the first profile
        // change.
        ProfileTracker mProfileTracker;

        @Override
        public void onSuccess(final LoginResult loginResult) {
            if (loginResult.getAccessToken().getPermissions().contains("publish_actions")) {
            }
            // The tracker only logs when a profile arrives and stops itself on the first change.
            // The user data comes from retrieveUserData instead.
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        Log.e(TAG, "Fb access token received");
                    }
                    mProfileTracker.stopTracking();
                }
            };
            // connected!!
            Log.e(TAG, "onSuccess login");
            mProfileTracker.startTracking();
            retrieveUserData(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel login");
            // Cancel and error are each forwarded to every added BaseFragment through the matching
            // activity method.
            onFBLoginCancel();
        }

        @Override
        public void onError(FacebookException e) {
            Log.e(TAG, "onFollowError login:" + e.getMessage());
            onFBLoginError(e);
        }

        // Handle user login
        private void retrieveUserData(AccessToken accessToken) {

            // fb Request to fetch user info
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                    // A null body only writes a log; no snackbar or fragment event follows.
                    if (jsonObject == null) {
                        Log.e(TAG, "Failed to retrieveUserData");
                    } else {
                        // parseFromFacebookResult user
                        User userFb = UserManager.getInstance().parseFromFacebookResult(jsonObject);
                        // A null parse result shows a pinned error bar, which stays until OK is
                        // tapped.
                        if (userFb != null) {
                            //handle result
                            cacheUser(userFb);
                        } else {
                            showPinnedSnackBar(getString(R.string.msg_login_error));
                        }
                    }

                }
            });
            Bundle params = new Bundle();
            // The fields parameter selects which profile fields the me request returns.
            params.putString("fields", "id, name,link, birthday, email, gender");
            request.setParameters(params);
            // Returns at once; onCompleted runs when the response arrives.
            request.executeAsync();
        }

        // Caching runs on the shared thread pool, not the main thread. The result is announced on
        // the main thread.
        final void cacheUser(final User userFb) {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return UserManager.getInstance().cacheUser(userFb, UserManager.CacheFbUserCallback.DEFAULT); // cache
                }

                @Override
                protected void onPostExecute(Boolean cached) {
                    // A true result notifies fragments. False shows the same pinned error as a
                    // failed parse.
                    if (cached) {
                        onFBLoginSuccess();
                    } else {
                        showPinnedSnackBar(getString(R.string.msg_login_error));
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login started through FbHelper delivers its result through this activity
        // result, so forwarding is needed for the callbacks above to fire.
        if (mFbHelper != null) {
            mFbHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fire an event to all child fragments when Internet has recovered.
     * This function is called when Internet request failed and then connection is
     * turned back still.
     */
    protected void onInternetRecovered() {
        // Only fragments that are BaseFragment and currently added get the event, and the loop
        // runs only when Util.isListValid accepts the list.
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onInternetRecovered();
                }
            }
        }
    }


    /**
     * Handle error when using.
     *
     * @param errorCode error-code, e.g. {@link #ERR_CODE_INTERNET}.
     */
    public void handleError(int errorCode) {
        // Only ERR_CODE_INTERNET shows anything; any other code falls through to break.
        switch (errorCode) {
            case ERR_CODE_INTERNET:
                // A null mErrorDialog means none is attached, so repeated failures add one dialog
                // rather than a stack of them.
                if (mErrorDialog == null) {
                    mErrorDialog = ErrorDialog.newInstance(this);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Adds the dialog with no tag and no view container.
                    ft.add(mErrorDialog, null);
                    ft.commitAllowingStateLoss(); // the error may happen after the state has been saved
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implementation of {@link vn.com.elmevik.dialog.ErrorDialog.ErrorDialogListener#onRefreshPage()}
     * This function is actually called when app can't connect to server and wait until Internet
     * recover and user clicks on error dialog to load data again.
     */
    @Override
    public void onRefreshPage() {
        // Ignores the call when no dialog is attached. The flag is set before dismiss so it is
        // already true when onDismiss reads it.
        if (mErrorDialog != null && mErrorDialog.isAdded()) {
            mReloadAfterDismiss = true;
            mErrorDialog.dismiss();
        }
    }

    /**
     * Implementation of {@link android.content.DialogInterface.OnDismissListener#onDismiss(DialogInterface)}
     * Action will be implemented when error dialog dismiss (user click on - to load data again etc.)
     * This function is actually called when app can't connect to server and wait until Internet
     * recover and user clicks on error dialog to load data again.
     * To reload data again, we will re-call the onInternetRecovered to load data again.
     *
     * @param dialog Implementation of {@link ErrorDialog}
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared on every dismissal, so handleError can show a new dialog later.
        mErrorDialog = null;
        // Only a dismissal that came through onRefreshPage reloads; the flag is reset first so the
        // next dismissal does not reload again.
        if (mReloadAfterDismiss) {
            mReloadAfterDismiss = false;
            // fire to all its fragments to load data again by their execution.
            List<Fragment> fms = getSupportFragmentManager().getFragments();
            if (Util.isListValid(fms)) {
                for (Fragment fm : fms) {
                    if ((fm instanceof BaseFragment) && fm.isAdded()) {
                        ((BaseFragment) fm).onInternetRecovered();
                    }
                }
            }
        }
    }

    /**
     * Does the same fan-out as onInternetRecovered, triggered from the try-again view in a no-data
     * row.
     */
    public void handleRetry() {
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onInternetRecovered();
                }
            }
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, View view) {
        // Only clicks inside a NoDataErrorHolder are handled here.
        if (holder instanceof NoDataErrorHolder) {
            handleError(view);
        }
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder groupHolder, View groupView, RecyclerView.ViewHolder childHolder, View childView) {

    }

    private void handleError(View view) {
        // Only the imgTryAGain view retries; other views in that row do nothing.
        switch (view.getId()) {
            case R.id.imgTryAGain:
                handleRetry();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFollowed(boolean result, int fId, FollowedTopic item) {
        // Records the change in FollowResolveHelper, then patches the cached hot tags in place so
        // they show the new state without a reload.
        FollowResolveHelper.getInstance().setFollowChanged();
        //change hot tag
        if (Util.isListValid(CategoryManager.getInstance().getHotTags())) {
            for (HotTag tag : CategoryManager.getInstance().getHotTags()) {
                // Matches a tag by its id against the topic's rid. For example, a topic with rid
                // 12 and id 40 marks tag 12 as following with id 40.
                if (tag.getId() == item.getRid()) {
                    tag.setFollowing(item.getId());
                }
            }
        }
        // msg_followed is used as a format string, with the topic name as its argument.
        showLongSnackBar(String.format(getResources().getString(R.string.msg_followed), item.getName()));
    }

    @Override
    public void onUnFollowed(boolean result, int fId, IFollowable item) {
        FollowResolveHelper.getInstance().setFollowChanged();
        //change hot tag
        if (Util.isListValid(CategoryManager.getInstance().getHotTags())) {
            for (HotTag tag : CategoryManager.getInstance().getHotTags()) {
                // Here tags are matched by their stored followed id, not their own id, so a tag
                // whose getFollowedId is 40 is reset when fId is 40.
                if (tag.getFollowedId() == fId) {
                    tag.setUnFollowed();
                }
            }
        }
        showLongSnackBar(String.format(getResources().getString(R.string.msg_unfollowed), item.getName()));
    }

    @Override
    public void onFollowError(boolean isFollow, int errCode) {
        // -5: user is not logged in
        if (errCode == FollowHelper.ERR_NOT_LOG_IN) {
            openLogin();
        }
    }

    public void openLogin() {
        // Points at the last entry of MainActivity.TAB_DATA; with five entries the extra is 4.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tab_index", MainActivity.TAB_DATA.length - 1);
        startActivity(i);
    }

    @Override
    public void onPostResponse(boolean isOk, String msg) {
        // Shows the message and the flag, for example "Sent: true".
        Toast.makeText(getBaseContext(), msg + ": " + isOk, Toast.LENGTH_SHORT).show();
    }

    public void requestFbLike(String url, FbHelper.FbLikeInfoCallback callback) {
        // Does nothing when the helper is null, and the callback then never runs.
        if (mFbHelper != null) {
            mFbHelper.requestLikeInfo(url, callback);
        }
    }

    /**
     * Reached from cacheUser after the user is stored; each added BaseFragment gets
     * onFBLoginSuccess.
     */
    public void onFBLoginSuccess() {
        // notify all added fragments
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onFBLoginSuccess();
                }
            }
        }
    }

    public void onFBLoginCancel() {
        // notify all added fragments
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onFBLoginCancel();
                }
            }
        }
    }

    public void onFBLoginError(FacebookException e) {
        // notify all added fragments
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onFBLoginError(e);
                }
            }
        }
    }

    /**
     * Reached through mLogOutReceiver, so it runs in each BaseActivity that has been created and
     * not yet destroyed when the logout broadcast is sent.
     */
    public void onFBLogOut() {
        // notify all added fragments
        List<Fragment> fms = getSupportFragmentManager().getFragments();
        if (Util.isListValid(fms)) {
            for (Fragment fm : fms) {
                if ((fm instanceof BaseFragment) && fm.isAdded()) {
                    ((BaseFragment) fm).onFbLogOut();
                }
            }
        }
    }

    @Override
    public void onLogOut() {
        // Clears view_request_login_fb and reloads categories from local storage before
        // broadcasting. The broadcast also reaches this activity, so its fragments get onFbLogOut
        // by the same path as other activities.
        SharePrefUtil.saveBooleanPref(this, "view_request_login_fb", false);
        CategoryManager.getInstance().loadLocalCategory(); // load local category
        // send broadcast to log out of the app
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(INTENT_ACTION_LOGOUT));
    }

    public void openReading(NewsItem item, List<INewsItem> items) {
        // Keeps only plain NewsItem entries and drops ContentDetail ones. Null or empty input, or
        // a list with no news, opens nothing.
        List<NewsItem> newsItems = getNewsItemOnly(items); // making sure only news be opened
        if (newsItems != null && newsItems.size() >= 1) {
            //Start new activity
            Intent i = createIntent(ReadingActivity.class);
            // An id of -1 adds no news_id or cat_id extras; only the list is passed.
            if (item.getId() != -1) {
                i.putExtra("news_id", item.getId());
                i.putExtra("cat_id", item.getCategoryId());
            }
            // The cast holds because getNewsItemOnly builds an ArrayList.
            i.putParcelableArrayListExtra("news_items", (ArrayList<? extends Parcelable>) newsItems);
            startActivity(i);
        }
    }

    private List<NewsItem> getNewsItemOnly(List<INewsItem> newsItems) {
        // Returns null for null or empty input and an empty list when no entry qualifies;
        // openReading treats both as nothing to open.
        List<NewsItem> re = null;
        if ((newsItems == null) || (newsItems.size() <= 0)) {
            re = null;
        } else {
            re = new ArrayList<>();
            for (INewsItem item : newsItems) {
                // For a list of [NewsItem a, ContentDetail b, other item c], the result is [a].
                if ((item instanceof NewsItem) && !(item instanceof ContentDetail)) {
                    re.add((NewsItem) item);
                }
            }
        }
        return re;
    }

    /**
     * Builds a Category from the item's category id and name, then passes it both alone and as a
     * one-element list.
     */
    public void openNewsGroup(NewsItem item) {
        Intent intent = createIntent(NewsGroupActivity.class);
        Category category = new Category();
        category.setId(item.getCategoryId());
        category.setName(item.getCategoryName());
        intent.putExtra("news_group", category);
        List<Category> categories = new ArrayList<>();
        categories.add(category);
        // The cast holds because categories is an ArrayList.
        intent.putParcelableArrayListExtra("news_groups", (ArrayList<? extends Parcelable>) categories);
        startActivity(intent);
    }

    private Intent createIntent(Class<?> nextActivity) {
        return new Intent(this, nextActivity);
    }
}
