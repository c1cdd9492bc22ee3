package vn.com.elmevik.helper.follow;

/**
 * The request a BaseFollowingTask sends for its item.
 */
public enum Following {
    FOLLOW,
    UNFOLLOW
}
