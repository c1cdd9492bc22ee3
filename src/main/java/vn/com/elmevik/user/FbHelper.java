/*
 * Wraps the Facebook SDK for login, logout, link sharing and Open Graph likes, all keyed to the
 * SDK's current access token. The login methods share one lazily created CallbackManager, so the
 * host screen must pass its activity results to onActivityResult for the login callback to fire.
 * like and requestLikeInfo run blocking Graph requests on AsyncTask worker threads: checkLike,
 * doLike and a lookup of the object. They report a LikeInfo, or null, to a callback on the main
 * thread. LikeInfo is Parcelable so it can travel in bundles and intents.
 */
package vn.com.elmevik.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.elmevik.log.Logger;

public class FbHelper {
    private static final String TAG = FbHelper.class.getSimpleName();

    public FbHelper() {
    }

    public interface FbHelperListener {
        void onPostResponse(boolean result, String msg);
    }

    FbHelperListener listener;
    private CallbackManager mFbCallbackManager;

    public void registerFbHelperListener(FbHelperListener listener) {
        this.listener = listener;
    }

    public boolean isAccessTokenValid() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * Publishing needs both a live token and the publish_actions permission; checkLike and like
     * both depend on this test.
     */
    public boolean isAccessTokenValidForPublishing() {
        return isAccessTokenValid() && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    public void login(Fragment fragment, List<String> permissions, FacebookCallback<LoginResult> callback) {
        // Created once and kept until logout, so every login flow goes through the same manager
        // instance.
        if (mFbCallbackManager == null) {
            mFbCallbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(mFbCallbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
    }

    public void login(Activity activity, List<String> permissions, FacebookCallback<LoginResult> callback) {
        if (mFbCallbackManager == null) {
            mFbCallbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(mFbCallbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Asks for publish permissions, which like and checkLike need.
     */
    public void loginWithPublishPermission(Activity activity, List<String> permissions, FacebookCallback<LoginResult> callback) {
        if (mFbCallbackManager == null) {
            mFbCallbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(mFbCallbackManager, callback);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no manager, because no login has started since creation or since the last logout,
        // the result is ignored.
        if (mFbCallbackManager != null) {
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With a current token, this logs out of Facebook, drops the callback manager and delivers
     * onLogOut from onPostExecute, on the main thread after this call has returned. With no token
     * the callback runs at once, inside this call.
     */
    public void logout(final FbLogOutCallback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            if (mFbCallbackManager != null) {
                mFbCallbackManager = null;
            }
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... args) {
                    return null;
                }

                protected void onPostExecute(Void result) {
                    if (callback != null) {
                        callback.onLogOut();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (callback != null) {
            // No Facebook session left to end: the app's own logout still goes on.
            callback.onLogOut();
        }
    }

    public void share(Activity activity, String link) {
        // Does nothing, silently, unless the link is non-empty, a token exists and the SDK can
        // show a link share dialog.
        if (link != null && link.length() >= 1 && AccessToken.getCurrentAccessToken() != null && ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog dialog = new ShareDialog(activity);
            shareSimple(dialog, link);
        }
    }

    public void share(Fragment fragment, String link) {
        if (link != null && link.length() >= 1 && AccessToken.getCurrentAccessToken() != null && ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog dialog = new ShareDialog(fragment);
            shareSimple(dialog, link);
        }
    }

    private void shareSimple(ShareDialog dialog, String link) {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();
        dialog.show(linkContent);
    }

    private static final String OG_BASE = "https://graph.facebook.com/";

    /**
     * Checks first whether the user already likes the object and posts a like only if not, or if
     * the check failed. On success it then fetches a fresh LikeInfo. Every failure path ends in
     * callback.onDone(null).
     */
    public void like(final String object, final FbLikeInfoCallback callback) {
        if (isAccessTokenValidForPublishing() && object != null && object.length() >= 1) {
            new AsyncTask<Void, Void, GraphResponse>() {
                @Override
                protected GraphResponse doInBackground(Void... params) {
                    GraphResponse likeResponse = checkLike(object);
                    GraphResponse doneLikeResponse;
                    boolean isLiked = false;
                    if (likeResponse != null && likeResponse.getError() == null) {
                        isLiked = isUserLiked(likeResponse);
                    }
                    // A failed check leaves isLiked false, so the like is posted anyway.
                    if (!isLiked) {
                        doneLikeResponse = doLike(object);
                    } else {
                        // Already liked: the check response is passed on and judged by the same
                        // success test as a posted like.
                        doneLikeResponse = likeResponse;
                    }
                    return doneLikeResponse;
                }

                @Override
                protected void onPostExecute(GraphResponse response) {
                    // A response with a body but no id string still counts as success, because
                    // isLikeSuccessful starts from true.
                    if (response == null || response.getError() != null || !isLikeSuccessful(response)) {
                        if(callback != null) {
                            callback.onDone(null);
                        }
                    } else {
                        // The count and like state reported come from a fresh lookup, not from the
                        // like response.
                        requestLikeInfo(object, callback);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            if(callback != null) {
                callback.onDone(null);
            }
        }
    }

    /**
     * Looks up the object by passing it as the id parameter to the Graph root path, then adds
     * whether the user likes it when publish permission is held. onDone gets null for an empty
     * object or a failed request.
     */
    public void requestLikeInfo(final String object, final FbLikeInfoCallback callback) {
        if (object != null && object.length() >= 1) {
            new AsyncTask<Void, Void, LikeInfo>() {
                @Override
                protected LikeInfo doInBackground(Void... params) {
                    // Graph lookup of the shared object by its URL
                    Bundle bundle = new Bundle();
                    bundle.putString("id", object);
                    GraphResponse response = new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/",
                            bundle,
                            HttpMethod.GET,
                            null).executeAndWait();
                    if (response == null || response.getError() != null) {
                        return null;
                    }
                    JSONObject json = response.getJSONObject();
                    if (json == null) {
                        return null;
                    }
                    // Gson maps the shares field to count; link and isValid are then set here, so
                    // a valid LikeInfo carries the object that was asked for.
                    LikeInfo info = new Gson().fromJson(json.toString(), LikeInfo.class);
                    info.link = object;
                    info.isValid = true;

                    // Without publish permission, isLiked keeps its default of false.
                    if (isAccessTokenValidForPublishing()) {
                        GraphResponse checkLikeResponse = checkLike(object);
                        if (checkLikeResponse != null && checkLikeResponse.getError() == null) {
                            info.isLiked = isUserLiked(checkLikeResponse);
                        }
                    }
                    return info;
                }

                @Override
                protected void onPostExecute(LikeInfo info) {
                    if(callback != null) {
                        callback.onDone(info);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if(callback != null) {
                callback.onDone(null);
            }
        }
    }

    /**
     * True unless the body holds a data array that is empty. {"data":[]} gives false and
     * {"data":[{...}]} gives true, while a null body or a missing data key leaves the default of
     * true.
     */
    final boolean isUserLiked(GraphResponse res) {
        boolean likeResult = true;
        JSONObject object = res.getJSONObject();
        if (object != null) {
            try {
                JSONArray array = object.getJSONArray("data");
                likeResult = (array != null && array.length() > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return likeResult;
    }

    /**
     * The default of true holds when the body is null or has no id string, since getString then
     * throws and the exception is only printed; an id that is present also gives true.
     */
    final boolean isLikeSuccessful(GraphResponse res) {
        boolean likeResult = true;
        JSONObject object = res.getJSONObject();
        if (object != null) {
            try {
                String likeId = object.getString("id");
                Logger.log(TAG, "Like id: " + likeId);
                likeResult = (likeId != null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return likeResult;
    }

    /**
     * Blocks on the network. Returns null without publish permission, otherwise the raw response,
     * which may carry an error.
     */
    final GraphResponse checkLike(String link) {
        GraphResponse resCheckLike = null;
        if (isAccessTokenValidForPublishing()) {
            Bundle params = new Bundle();
            params.putString("object", link);
            GraphRequest checkRequest = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/og.likes",
                    params,
                    HttpMethod.GET,
                    null);
            resCheckLike = checkRequest.executeAndWait();
        }
        return resCheckLike;
    }

    /**
     * Blocks on the network and posts without checking permission itself; like checks it
     * beforehand.
     */
    final GraphResponse doLike(String link) {
        Bundle params = new Bundle();
        params.putString("object", link);

        GraphRequest postRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/og.likes",
                params,
                HttpMethod.POST,
                null);
        return postRequest.executeAndWait();
    }

    public interface FbLogOutCallback {
        void onLogOut();
    }

    public interface FbLikeInfoCallback {
        void onDone(LikeInfo info);
    }

    /**
     * Result of a like lookup: the link, the share count, whether the user likes it, and isValid,
     * which only a successful lookup sets.
     */
    public static class LikeInfo implements Parcelable {
        public String link;
        @SerializedName("shares")
        public int count;
        public boolean isLiked;
        public boolean isValid;

        public LikeInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor: link, count,
            // isLiked, isValid, with the booleans as bytes 1 or 0.
            dest.writeString(this.link);
            dest.writeInt(this.count);
            dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
            dest.writeByte((byte) (isValid ? 1 : 0));
        }

        protected LikeInfo(Parcel in) {
            this.link = in.readString();
            this.count = in.readInt();
            // Any non-zero byte reads as true.
            this.isLiked = in.readByte() != 0;
            this.isValid = in.readByte() != 0;
        }

        public static final Parcelable.Creator<LikeInfo> CREATOR = new Parcelable.Creator<LikeInfo>() {
            @Override
            public LikeInfo createFromParcel(Parcel source) {
                return new LikeInfo(source);
            }

            @Override
            public LikeInfo[] newArray(int size) {
                return new LikeInfo[size];
            }
        };
    }

}
