/*
 * Holds the signed-in User for the whole app as a singleton, registers users or bare devices with
 * the server, and keeps the user in a private file across launches. init must run with a Context
 * before the methods that need one do anything; until then they return false or return early.
 * registerUser posts either the user's JSON or the device's details along with the push token,
 * takes the User the server sends back as current, and writes it with cacheUser. readUserCache
 * loads that file back and logout deletes it. cacheUser with a callback adds a follow-up step,
 * which by default moves anonymous follows to the account.
 */
package vn.com.elmevik.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.helper.follow.FollowHelper;
import vn.com.elmevik.helper.DeviceHelper;
import vn.com.elmevik.helper.GCMHelper;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.Formatter;

public class UserManager {

    private final static String TAG = UserManager.class.getSimpleName();

    private Context mContext;
    private User mUser;
    private final static String F_CACHE_PATH = "u_c";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UserManager ourInstance = new UserManager();

    public static UserManager getInstance() {
        return ourInstance;
    }

    private UserManager() {

    }

    public void init(Context context) {
        // Only the first Context is kept; later calls are ignored.
        if (mContext == null) {
            mContext = context;
        }
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    @WorkerThread
    public boolean registerUser(@Nullable User user) {
        if (mContext == null) {
            return false;
        }
        String token = (new GCMHelper(mContext)).getCacheToken();
        // Without a cached push token nothing is sent.
        if (token == null) {
            Log.e("xxx", "registerUser ignored. No token id found");
            return false;
        }
        String link = null;
        // A known user travels as JSON in a data parameter plus device info; with no user, the
        // device is registered under uid 0.
        if (user != null) {
            user.setToken(token);
            try {
                // The five-argument URI constructor percent-encodes characters not allowed in a
                // query, so the JSON text can sit in it.
                URI apiUri = new URI(
                        "http",
                        mContext.getString(R.string.user_api_host),
                        "/api/24h/save_user",
                        "data=" + new Gson().toJson(user) + "&" + DeviceHelper.buildDeviceInfo(mContext, token, true),
                        null);
                link = apiUri.toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("device_id", DeviceHelper.getAndroidId(mContext, token));
            params.put("device_info", DeviceHelper.buildDeviceInfo(mContext, token, false));
            params.put("uid", String.valueOf(0));
            link = new UrlBuilder().build(mContext, R.string.ants_base_url, R.string.api_ants_update_device, params);
        }

        try {
            // The user's data, device and push token go in the request body, not in the URL.
            int query = link.indexOf('?');
            // Split at the first '?': the part before it is the endpoint and the part after it
            // becomes the POST body.
            LoginResponse response = DataLoader.postData(link.substring(0, query), link.substring(query + 1),
                    LoginResponse.class);
            if (response != null) {
                User originalUser = response.user;
                if (originalUser != null) {
                    UserManager.getInstance().setUser(originalUser);
                    // The server's user replaces the current one, and the return value tells
                    // whether writing it to the file worked.
                    return UserManager.getInstance().cacheUser();
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed response JSON ends in false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers the Facebook user with the server, keeps the user it answers and hands it to the
     * callback. Blocks: call it off the main thread.
     */
    @WorkerThread
    public boolean cacheUser(User userFb, CacheFbUserCallback callback) {
        boolean cached = registerUser(userFb);
        if (cached && callback != null) {
            callback.onUserCached(mContext, mUser);
        }
        return cached;
    }

    public interface CacheFbUserCallback {
        /** Moves the follows kept anonymously to the account. */
        CacheFbUserCallback DEFAULT = new CacheFbUserCallback() {
            @Override
            public void onUserCached(Context context, User user) {
                TopicDB db = DBAccess.getInstance().getTopicDb();
                if (db != null) {
                    new FollowHelper(context).startBatchFollows(user.getId(), db.getAnonymousFollowedTopics());
                }
            }
        };

        void onUserCached(Context context, User user);
    }

    /**
     * Serializes mUser into the private file u_c, replacing what was there. Returns false with no
     * context or no user, or on an I/O error.
     */
    public boolean cacheUser() {
        if (mContext == null || mUser == null) {
            return false;
        }

        boolean result = false;
        FileOutputStream fos;
        ObjectOutputStream oos;
        try {
            fos = mContext.openFileOutput(F_CACHE_PATH, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(mUser);
            oos.flush();
            oos.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If the file is missing or unreadable, mUser keeps its current value.
     */
    public void readUserCache() {
        if (mContext == null) {
            return;
        }

        FileInputStream fis;
        ObjectInputStream ois;

        try {
            fis = mContext.openFileInput(F_CACHE_PATH);
            ois = new ObjectInputStream(fis);
            mUser = (User) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * id and name are required, since getString throws and the method then returns null; gender
     * and email may be missing and then stay null.
     */
    public User parseFromFacebookResult(JSONObject fb) {
        if (fb == null) {
            Log.e(TAG, "Failed to parseFromFacebookResult");
            return null;
        }
        Log.e(TAG, fb.toString());
        User user = new User();
        try {
            String sid = fb.getString("id");
            user.setSocialId(sid);
            String name = fb.getString("name");
            if (name != null && name.length() > 0) {
                name = Formatter.encodeStr(name);
                user.setFullName(name);
            }
            user.setGender(fb.optString("gender", null));
            user.setEmail(fb.optString("email", null));
            user.setAvatar(String.format("https://graph.facebook.com/%s/picture?type=normal", sid));
            user.setSocialType(1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return user;
    }

    public void logout() {
        // Does nothing before init, so in that case the user stays set.
        if (mContext != null) {
            mContext.deleteFile(F_CACHE_PATH);
            mUser = null;
        }
    }

    /**
     * Gson target for the registration answer; only user is read here.
     */
    static class LoginResponse {
        boolean status;
        int code;
        User user;
    }
}
