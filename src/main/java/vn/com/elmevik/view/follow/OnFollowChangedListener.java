/*
 * Receives follow results that FollowView and NewsGroupView pass on after updating their own item.
 */
package vn.com.elmevik.view.follow;

import vn.com.elmevik.item.favorite.FollowedTopic;

public interface OnFollowChangedListener {
    void onFollowed(boolean success, int itemId, FollowedTopic data);

    void onUnFollowed(boolean success, int itemId);

    void onFollowError(boolean follow, int errorCode);
}
