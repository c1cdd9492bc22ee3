/*
 * Contract for a followable item: its type, ids and name for building follow requests, plus its
 * own follow state, which is set with a followed id or cleared.
 */
package vn.com.elmevik.helper.follow;

import vn.com.elmevik.item.favorite.FollowedTopic;

public interface IFollowable {

    FollowedTopic createRawFollowedTopic();

    int getFollowType();

    int getId();

    String getName();

    // return id in system
    String generateFollowId();

    // follow info
    boolean isFollowing();

    int getFollowedId();

    void setFollowing(int followId);

    void setUnFollowed();
}
