package vn.com.elmevik.item;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user follows a tag: {header, data: {is_follow: 1 | 0}}.
 */
public class CheckTagResponse extends APIItem {
    public static final int IS_FOLLOW = 1;

    public FollowData data;

    /**
     * 0 when the response has no data.
     */
    public int getIsFollow() {
        return data != null ? data.mIsFollow : 0;
    }

    public static class FollowData {
        @SerializedName("is_follow")
        private int mIsFollow;

        public boolean isFollowed() {
            return mIsFollow == IS_FOLLOW;
        }
    }
}
