package vn.com.elmevik.view.follow;

import vn.com.elmevik.item.favorite.FollowedTopic;

/**
 * Receives results from the follow views. data may be null, and onUnFollowed receives the follow
 * record id.
 */
public interface OnFollowChangedListener {
    void onFollowed(boolean s, int itemId, FollowedTopic data);

    void onUnFollowed(boolean s, int itemId);

    void onFollowError(boolean s, int itemId);
}
