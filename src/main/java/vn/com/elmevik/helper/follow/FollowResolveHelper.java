/*
 * A process-wide singleton that keeps one "follow changed" flag per screen key. setFollowChanged
 * raises every flag at once, and each screen then calls checkChanged with its own key, which reads
 * its flag and clears it. Each screen therefore sees a change once.
 */
package vn.com.elmevik.helper.follow;

import android.util.SparseArray;

import java.util.List;

import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.item.favorite.FollowedTopic;

public class FollowResolveHelper {
   public static final int K_CHU_DE = 1;
   public static final int K_DA_CHON = 2;
   public static final int K_NEWS_GROUP = 3;
   public static final int K_SELECT_TOPIC = 4;
   public static final int K_TOPIC_MANAGER = 5;
   public static final int K_HOT_NEWS = 6;
   public static final int K_FILTERED_NEWS = 7;
   public static final int K_VIDEO_NEWS = 8;
   /**
    * Holds exactly the eight keys set in the constructor, all starting false; setFollowChanged
    * only rewrites existing keys, so no key is ever added later.
    */
   private SparseArray<Boolean> mScreenMaps;
   private static FollowResolveHelper sInstance = new FollowResolveHelper();

   private FollowResolveHelper() {
      mScreenMaps = new SparseArray<Boolean>();
      mScreenMaps.put(K_CHU_DE, false);
      mScreenMaps.put(K_DA_CHON, false);
      mScreenMaps.put(K_NEWS_GROUP, false);
      mScreenMaps.put(K_TOPIC_MANAGER, false);
      mScreenMaps.put(K_SELECT_TOPIC, false);
      mScreenMaps.put(K_HOT_NEWS, false);
      mScreenMaps.put(K_FILTERED_NEWS, false);
      mScreenMaps.put(K_VIDEO_NEWS, false);
   }

   public static FollowResolveHelper getInstance() {
      return sInstance;
   }

   public void setFollowChanged() {
      for (int i = 0; i < mScreenMaps.size(); i++) {
         int key = mScreenMaps.keyAt(i);
         mScreenMaps.put(key, true);
      }
   }

   /**
    * Read-and-clear: after setFollowChanged the first call for a key returns true and the next
    * returns false. An unknown key returns false and is not added.
    */
   public boolean checkChanged(int key) {
      Boolean data = mScreenMaps.get(key);
      if (data != null) {
         mScreenMaps.put(key, false);
         return data;
      }
      return false;
   }

   /**
    * The followed topics kept locally, in their order; null when the store can't be read.
    */
   public List<FollowedTopic> getFollowedTopics() {
      return DBAccess.getInstance().getTopicDb().getFollowedTopics();
   }
}
