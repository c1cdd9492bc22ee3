/*
 * Holds the status flag and message common to responses, filled by Gson from the keys "status" and
 * "msg".
 */
package vn.com.elmevik.item.favorite;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("status")
    protected boolean mStatus;

    @SerializedName("msg")
    protected String mMessage;

    public boolean getStatus() {
        return mStatus;
    }
}
