package vn.com.elmevik.helper.follow;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.favorite.FollowResponse;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.item.favorite.UnfollowResponse;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.user.User;
import vn.com.elmevik.user.UserManager;
import vn.com.elmevik.util.NetworkUtil;
import vn.com.elmevik.util.SharePrefUtil;

/**
 * Follows or unfollows one item for the current user, then keeps the result in the local f_topic
 * table and in the temp cache "<followed>,<follow id>" under the item id (FollowHelper.readCache).
 * The result is a FollowedTopic (follow), Boolean.TRUE (unfollow), or one of FollowHelper's error
 * codes. Without a user the follow is kept on this device only, under User.ANONYMOUS_ID, until a
 * login moves it to the account (FollowHelper.startBatchFollows).
 */
public class BaseFollowingTask extends AsyncTask<Void, Void, Object> {
    private Context mContext;
    private Following mFollowing;
    protected IFollowable mFollowableItem;

    public BaseFollowingTask(Context context, Following following, IFollowable item) {
        mContext = context.getApplicationContext();
        mFollowing = following;
        mFollowableItem = item;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (mFollowableItem == null) {
            return null;
        }
        User user = UserManager.getInstance().getUser();
        int uid = user != null && user.getId() > 0 ? user.getId() : User.ANONYMOUS_ID;
        if (uid != User.ANONYMOUS_ID && !NetworkUtil.hasInternetConnection(mContext)) {
            return FollowHelper.ERR_INTERNET;
        }
        TopicDB db = DBAccess.getInstance() != null ? DBAccess.getInstance().getTopicDb() : null;
        return mFollowing == Following.FOLLOW ? follow(db, uid) : unfollow(db, uid);
    }

    private Object follow(TopicDB db, int uid) {
        FollowedTopic topic;
        if (uid == User.ANONYMOUS_ID) {
            topic = mFollowableItem.createRawFollowedTopic();
            topic.setUserId(uid);
            topic.setUseAnonymousId();
            topic.setDateTime(System.currentTimeMillis());
        } else {
            HashMap<String, String> prs = new HashMap<>();
            prs.put(Params.UID, String.valueOf(uid));
            prs.put(Params.RAW_IDS, mFollowableItem.generateFollowId());
            String link = new UrlBuilder().build(mContext, R.string.base_url, R.string.api_follow, prs);
            FollowResponse response = DataLoader.postData(link, FollowResponse.class);
            if (response == null) {
                return FollowHelper.ERR_SERVER;
            }
            // The server refuses a uid it has no account for.
            if (!response.getStatus()) {
                return FollowHelper.ERR_NOT_LOG_IN;
            }
            if (!response.hasFollowedTopics()) {
                return FollowHelper.ERR_SERVER;
            }
            topic = response.getFollowedTopics().get(0);
            topic.parseRawId();
            if (!topic.hasResolved()) {
                topic.setName(mFollowableItem.getName());
            }
        }
        if (db != null) {
            db.addFollowedTopic(topic);
        }
        saveCache(true, topic.getId());
        return topic;
    }

    private Object unfollow(TopicDB db, int uid) {
        int fid = mFollowableItem.getFollowedId();
        if (uid != User.ANONYMOUS_ID) {
            HashMap<String, String> prs = new HashMap<>();
            prs.put(Params.UID, String.valueOf(uid));
            prs.put(Params.F_ID, String.valueOf(fid));
            String link = new UrlBuilder().build(mContext, R.string.base_url, R.string.api_unfollow, prs);
            UnfollowResponse response = DataLoader.postData(link, UnfollowResponse.class);
            if (response == null) {
                return FollowHelper.ERR_SERVER;
            }
            if (!response.getStatus()) {
                return FollowHelper.ERR_NOT_LOG_IN;
            }
        }
        if (db != null) {
            db.deleteFollowedTopic(fid);
        }
        saveCache(false, fid);
        return Boolean.TRUE;
    }

    private void saveCache(boolean following, int fid) {
        SharePrefUtil.saveStringTempPref(mContext, String.valueOf(mFollowableItem.getId()), following + "," + fid);
    }
}
