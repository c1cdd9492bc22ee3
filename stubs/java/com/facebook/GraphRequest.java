// Stand-in for Facebook's SDK: a Graph request answered locally ("/me", "/me/og.likes", "/" with id=<url>);
// the likes it records are kept in memory.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Nothing goes over the network: answer() builds each response in process for just three paths,
 * /me, /me/og.likes and / with an id, where the SDK sends the request to the Graph API.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    // url -> (user id -> like id)
    private static final Map<String, Map<String, String>> sLikes = new LinkedHashMap<>();

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;
    private Bundle mParameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = answer();
        if (mCallback != null) {
            mCallback.onCompleted(response);
        }
        return response;
    }

    /**
     * Returns nothing, whereas the SDK's executeAsync returns the GraphRequestAsyncTask it runs.
     */
    public void executeAsync() {
        new AsyncTask<Void, Void, GraphResponse>() {
            @Override
            protected GraphResponse doInBackground(Void... params) {
                return answer();
            }

            @Override
            protected void onPostExecute(GraphResponse response) {
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private GraphResponse answer() {
        // Only the "/me" paths need the user's token; a URL lookup ("/" with id) is public.
        if (mGraphPath.startsWith("/me") && (mAccessToken == null || mAccessToken.isExpired())) {
            return error("An active access token must be used");
        }
        try {
            if ("/me".equals(mGraphPath)) {
                Properties account = FacebookSdk.getAccount();
                String fields = mParameters.getString("fields", "id,name");
                JSONObject me = new JSONObject();
                for (String field : fields.split(",")) {
                    String value = account.getProperty(field.trim());
                    if (value != null) {
                        me.put(field.trim(), value);
                    }
                }
                return new GraphResponse(me, null);
            }
            synchronized (sLikes) {
                if ("/me/og.likes".equals(mGraphPath)) {
                    String userId = mAccessToken.getUserId();
                    String url = mParameters.getString("object");
                    if (mHttpMethod == HttpMethod.POST) {
                        if (url == null || !mAccessToken.getPermissions().contains("publish_actions")) {
                            return error("(#200) Requires publish_actions and an object");
                        }
                        // Likes are kept only in this static map, so they are lost when the
                        // process ends.
                        Map<String, String> likes = sLikes.computeIfAbsent(url, k -> new LinkedHashMap<>());
                        String likeId = likes.computeIfAbsent(userId, k -> UUID.randomUUID().toString());
                        return new GraphResponse(new JSONObject().put("id", likeId), null);
                    }
                    JSONArray data = new JSONArray();
                    for (Map.Entry<String, Map<String, String>> likes : sLikes.entrySet()) {
                        String likeId = likes.getValue().get(userId);
                        if (likeId != null && (url == null || url.equals(likes.getKey()))) {
                            data.put(new JSONObject().put("id", likeId).put("object", likes.getKey()));
                        }
                    }
                    return new GraphResponse(new JSONObject().put("data", data), null);
                }
                String id = mParameters.getString("id");
                if ("/".equals(mGraphPath) && id != null) {
                    Map<String, String> likes = sLikes.get(id);
                    return new GraphResponse(new JSONObject().put("id", id)
                            .put("shares", likes == null ? 0 : likes.size()), null);
                }
            }
        } catch (JSONException | IOException e) {
            return error(e.getMessage());
        }
        return error("Unknown path: " + mGraphPath);
    }

    /**
     * Errors are FacebookExceptions here; the SDK's GraphResponse.getError gives a
     * FacebookRequestError.
     */
    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookException(message));
    }
}
