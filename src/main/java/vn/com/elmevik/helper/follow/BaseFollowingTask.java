package vn.com.elmevik.helper.follow;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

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
    private int mFid;

    public BaseFollowingTask(Context context, Following following, IFollowable item) {
        this(context, following, item, item != null ? item.getFollowedId() : 0);
    }

    /**
     * An unfollow names the follow by its id; the item may then be null (the topic manager).
     */
    public BaseFollowingTask(Context context, Following following, IFollowable item, int fid) {
        mContext = context.getApplicationContext();
        mFollowing = following;
        mFollowableItem = item;
        mFid = fid;
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (mFollowableItem == null && mFollowing == Following.FOLLOW) {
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
        saveCache(mFollowableItem.getId(), true, topic.getId());
        return topic;
    }

    private Object unfollow(TopicDB db, int uid) {
        // The local row: the one with the follow id, else the item's own (a login's move of the
        // anonymous follows gives them new ids).
        FollowedTopic topic = null;
        List<FollowedTopic> topics = db != null ? db.getFollowedTopics() : null;
        if (topics != null) {
            for (FollowedTopic item : topics) {
                if (item.getId() == mFid || topic == null && mFollowableItem != null
                        && item.getRid() == mFollowableItem.getId() && item.getFollowType() == mFollowableItem.getFollowType()) {
                    topic = item;
                }
            }
        }
        int fid = topic != null ? topic.getId() : mFid;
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
        if (topic != null || mFollowableItem != null) {
            saveCache(topic != null ? topic.getRid() : mFollowableItem.getId(), false, fid);
        }
        return Boolean.TRUE;
    }

    private void saveCache(int id, boolean following, int fid) {
        SharePrefUtil.saveStringTempPref(mContext, String.valueOf(id), following + "," + fid);
    }
}
