/*
 * Adds to the base status response the list of followed topics read from the "follows" key.
 */
package vn.com.elmevik.item.favorite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.util.Util;

public class FollowResponse extends BaseResponse {

    @SerializedName("follows")
    protected List<FollowedTopic> mFollowedTopics;

    /**
     * Check this before getFollowedTopics, since Gson leaves the list null when the key is absent.
     */
    public boolean hasFollowedTopics() {
        return Util.isListValid(mFollowedTopics);
    }

    public List<FollowedTopic> getFollowedTopics() {
        return mFollowedTopics;
    }
}
