/*
 * Runs follow and unfollow requests for an IFollowable on a background AsyncTask and reports each
 * outcome to the registered OnFollowChanged listener and to the Context when it implements that
 * interface. Only one request runs at a time: mLoader holds it and is cleared when the task
 * finishes. A task result is read as null for an unknown error, an Integer for an error code, or
 * otherwise as success. The Context is held weakly, so when it is gone no request starts and only
 * the listener hears results. startBatchFollows instead posts on the caller's thread and stores
 * the reply in TopicDB.
 */
package vn.com.elmevik.helper.follow;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.favorite.FollowResponse;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.SharePrefUtil;
import vn.com.elmevik.util.Util;

public class FollowHelper {
    /**
     * Temp preference key set to 1 after a follow or unfollow callback that carries follow=true,
     * provided the Context is still alive.
     */
    public static final String FOLLOW_CHANGED = "f_changed";
    /**
     * Negative codes passed to onFollowError; this class itself only produces ERR_UNKNOWN, for a
     * null task result, and forwards any Integer result as it is.
     */
    public static final int ERR_NOT_LOG_IN = -5;
    public static final int ERR_INTERNET = -6;
    public static final int ERR_SERVER = -7;
    public static final int ERR_UNKNOWN = -100;
    public static final int FOLLOW_TYPE_NEWS_GROUP = 1000;
    public static final int FOLLOW_TYPE_MATCH = 2000;
    /**
     * The request in flight, or null when idle; follow and unfollow refuse to start while it is
     * set, and each task clears it in onPostExecute.
     */
    AsyncTask<Void, Void, ? extends Object> mLoader;
    private IFollowable mFollowableItem;
    private OnFollowChanged mEvent;
    /**
     * Weak so the helper does not keep the Context alive; every use re-reads it and stops or skips
     * Context-only steps when it has been collected.
     */
    private WeakReference<Context> mWekRefContext;

    public FollowHelper(Context context) {
        mWekRefContext = new WeakReference<Context>(context);
    }

    public void setOnFollowedChangedListener(OnFollowChanged event) {
        mEvent = event;
    }

    /**
     * Returns false and does nothing while a request runs; otherwise returns true, even when the
     * Context is gone and startFollowing quits without starting a task.
     */
    public boolean follow(IFollowable item) {
        // Ignore while a request is running
        if (mLoader != null) {
            return false;
        }
        startFollowing(item);
        return true;

    }

    /**
     * Same guard as follow; fid is handed to the task and echoed back to listeners on success.
     */
    public boolean unfollow(int fid, IFollowable followedTopic) {
        // Ignore while a request is running
        if (mLoader != null) {
            return false;
        }
        startUnFollowing(fid, followedTopic);
        return true;
    }

    private void startFollowing(final IFollowable item) {
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        // The Following.FOLLOW task's result decides which notification fires once it completes.
        mLoader = new BaseFollowingTask(context, Following.FOLLOW, item) {
            @Override
            protected void onPostExecute(Object data) {
                // Cleared before any callback so a listener may start a new request from inside
                // onFollowed or onFollowError.
                mLoader = null;
                super.onPostExecute(data);
                // For example a null result gives notifyError(true, -100), an Integer -6 gives
                // notifyError(true, -6), and a FollowedTopic gives notifyFollow with its rid as
                // the id.
                if (data == null) {
                    notifyError(true, ERR_UNKNOWN);
                } else if (data instanceof Integer) {
                    int errCode = (int) data;
                    notifyError(true, errCode);
                } else {
                    // notify success
                    FollowedTopic followedTopic = (FollowedTopic) data;
                    notifyFollow(true, followedTopic.getRid(), (FollowedTopic) data);
                }
            }
        };
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startUnFollowing(final int fId, IFollowable item) {
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        Log.e("xxx", "unfollow: " + fId);
        // The unfollow task also carries fId.
        mLoader = new BaseFollowingTask(context, Following.UNFOLLOW, item, fId) {
            @Override
            protected void onPostExecute(Object data) {
                mLoader = null;
                super.onPostExecute(data);
                // Errors are reported with follow=false; any non-null, non-Integer result counts
                // as success, and its content is not read.
                if (data == null) {
                    notifyError(false, ERR_UNKNOWN);
                } else if (data instanceof Integer) {
                    int errCode = (int) data;
                    notifyError(false, errCode);
                } else {
                    // notify success
                    notifyUnFollow(true, fId, mFollowableItem);
                }
            }
        };
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The listener is called first, then the Context if it implements OnFollowChanged; the change
     * flag is written only when follow is true and the Context survives.
     */
    final void notifyFollow(boolean follow, int id, FollowedTopic followedTopic) {
        if (mEvent != null) {
            mEvent.onFollowed(follow, id, followedTopic);
        }
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        if (context instanceof OnFollowChanged) {
            OnFollowChanged ev = (OnFollowChanged) context;
            ev.onFollowed(follow, id, followedTopic);
        }
        if (follow) {
            SharePrefUtil.saveIntTempPref(context, FOLLOW_CHANGED, 1);
        }
    }

    final void notifyUnFollow(boolean follow, int fId, IFollowable followedTopic) {
        if (mEvent != null) {
            mEvent.onUnFollowed(follow, fId, followedTopic);
        }
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        if (context instanceof OnFollowChanged) {
            OnFollowChanged ev = (OnFollowChanged) context;
            ev.onUnFollowed(follow, fId, followedTopic);
        }
        if (follow) {
            SharePrefUtil.saveIntTempPref(context, FOLLOW_CHANGED, 1);
        }
    }

    /**
     * Unlike the success paths, errors write no change flag.
     */
    final void notifyError(boolean follow, int errorCode) {
        if (mEvent != null) {
            mEvent.onFollowError(follow, errorCode);
        }
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        if (context instanceof OnFollowChanged) {
            OnFollowChanged ev = (OnFollowChanged) context;
            ev.onFollowError(follow, errorCode);
        }
    }

    /**
     * Reads the temp preference whose key is the id as a string, with null as the fallback when
     * nothing is stored.
     */
    public String readCache(Context context, int id) {
        return SharePrefUtil.readStringTempPref(context, String.valueOf(id), null);
    }

    /**
     * Blocks the calling thread, since DataLoader.postData returns the response directly. It
     * quietly does nothing for an invalid list, a lost Context, a null response or a response
     * without followed topics; otherwise it hands the topics to TopicDB.
     */
    public void startBatchFollows(int uId, List<FollowedTopic> anonymousFTopic) {
        if (!Util.isListValid(anonymousFTopic)) {
            return;
        }
        Context context = mWekRefContext.get();
        if (context == null) {
            return;
        }
        List<FollowedTopic> items = new ArrayList<FollowedTopic>();
        // At most 100 topics go in one call; with 150 topics the first 100 are sent and the last
        // 50 are not.
        if (anonymousFTopic.size() > 100) {
            items.addAll(anonymousFTopic.subList(0, 100));
        } else {
            items.addAll(anonymousFTopic);
        }
        HashMap<String, String> prs = new HashMap<String, String>();
        prs.put("rids", buildBatchRawId(items));
        prs.put("uid", String.valueOf(uId));

        String link = new UrlBuilder().build(context, R.string.ants_base_url,
                R.string.api_ants_follow_me, prs);
        FollowResponse followResponse = DataLoader.postData(link, FollowResponse.class);
        if (followResponse == null || !followResponse.hasFollowedTopics()) {
            return;
        }
        TopicDB db = DBAccess.getInstance().getTopicDb();
        if (db != null) {
            db.syncAnonymousFollowedTopics(followResponse.getFollowedTopics());
        }
    }

    /**
     * Joins each topic's resolveRawId with commas and then drops the trailing comma, so three
     * topics give "a,b,c" and an empty list gives an empty string.
     */
    private String buildBatchRawId(List<FollowedTopic> topics) {
        StringBuilder str = new StringBuilder();
        for (FollowedTopic item : topics) {
            str.append(item.resolveRawId()).append(",");
        }
        if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

    /**
     * Implemented by the listener passed to setOnFollowedChangedListener and, optionally, by the
     * Context, since both receive every notification.
     */
    public interface OnFollowChanged {
        void onFollowed(boolean follow, int fId, FollowedTopic followedTopic);

        void onUnFollowed(boolean follow, int fId, IFollowable followedTopic);

        void onFollowError(boolean follow, int errorCode);
    }
}
