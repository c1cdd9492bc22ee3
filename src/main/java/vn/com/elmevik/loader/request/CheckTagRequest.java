package vn.com.elmevik.loader.request;

import vn.com.elmevik.helper.APIUrlHelper;

/**
 * Whether a tag is followed (api_user_check_follow_tag), read as a CheckTagResponse whose
 * getIsFollow() is compared with CheckTagMsgHandler.IS_FOLLOW.
 */
public class CheckTagRequest extends APIRequest {
    private int mTagId;

    public CheckTagRequest(int tagId) {
        mTagId = tagId;
    }

    @Override
    protected String getUrl() {
        return APIUrlHelper.getCheckFollowTag(mTagId);
    }
}
