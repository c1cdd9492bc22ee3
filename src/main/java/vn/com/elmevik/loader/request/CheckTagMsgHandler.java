package vn.com.elmevik.loader.request;

/**
 * Codes of the tag follow check (CheckTagRequest): CheckTagResponse.getIsFollow() is IS_FOLLOW
 * when the tag is followed.
 */
public class CheckTagMsgHandler {
    public static final int IS_FOLLOW = 1;
}
