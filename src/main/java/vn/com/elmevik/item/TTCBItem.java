/*
 * A Category that carries one extra preview string, which is parceled after the parent's fields.
 * It reports itself as TYPE_CAT, uses its own mId as the category id and uses the category image
 * as its small thumbnail.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class TTCBItem extends Category {

    public TTCBItem() {
        super();
    }

    /**
     * mPreviewInfo must be read after super(in), matching the order in writeToParcel.
     */
    protected TTCBItem(Parcel in) {
        super(in);
        mPreviewInfo = in.readString();
    }

    @Override
    public int getObjectType() {
        return TYPE_CAT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TTCBItem> CREATOR = new Creator<TTCBItem>() {
        @Override
        public TTCBItem createFromParcel(Parcel in) {
            return new TTCBItem(in);
        }

        @Override
        public TTCBItem[] newArray(int size) {
            return new TTCBItem[size];
        }
    };

    private String mPreviewInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPreviewInfo);
    }

    @Override
    public String getSmallImageThumb() {
        return mCategoryImage;
    }

    @Override
    public int getCategoryId() {
        return mId;
    }

    public void setPreviewInfo(String previewInfo) {
        mPreviewInfo = previewInfo;
    }

    public String getPreviewInfo() {
        return mPreviewInfo;
    }
}
