/*
 * A list row for like and share actions on a single link, fixed to the LIKE_SHARE view type. Only
 * the link is parceled, after the base item state. The like info and its callback are set together
 * and held only in memory, so both are absent on an item rebuilt from a Parcel.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.user.FbHelper;

public class LikeShareItem extends BaseNewsItem {
    private String mLink;

    private FbHelper.LikeInfo mLikeInfo;
    private FbHelper.FbLikeInfoCallback mCallback;

    public LikeShareItem() {
        mViewType = ViewType.LIKE_SHARE;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
    }

    protected LikeShareItem(Parcel in) {
        super(in);
        this.mLink = in.readString();
    }

    public static final Creator<LikeShareItem> CREATOR = new Creator<LikeShareItem>() {
        @Override
        public LikeShareItem createFromParcel(Parcel source) {
            return new LikeShareItem(source);
        }

        @Override
        public LikeShareItem[] newArray(int size) {
            return new LikeShareItem[size];
        }
    };

    @Override
    public int getViewType() {
        // Returns the constant rather than the inherited mViewType, so this row reports LIKE_SHARE
        // even if that field is changed later.
        return ViewType.LIKE_SHARE;
    }

    public FbHelper.LikeInfo getLikeInfo() {
        return mLikeInfo;
    }

    public void setLikeInfo(FbHelper.LikeInfo likeInfo, FbHelper.FbLikeInfoCallback callBack) {
        // Both references are replaced together, and passing null for either one clears it.
        mLikeInfo = likeInfo;
        mCallback = callBack;
    }

    public FbHelper.FbLikeInfoCallback getCallback() {
        return mCallback;
    }
}
