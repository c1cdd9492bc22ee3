/*
 * Default INewsItem whose content getters return 0 or null, with a header flag, header title and
 * view type added for list display. Only the header flag and title go into a parcel, so the view
 * type does not survive parcelling.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNewsItem implements INewsItem {
    /**
     * Rebuilds items through the Parcel constructor, so a restored item carries only the header
     * fields.
     */
    public static final Parcelable.Creator<BaseNewsItem> CREATOR = new Parcelable.Creator<BaseNewsItem>() {
        @Override
        public BaseNewsItem createFromParcel(Parcel in) {
            return new BaseNewsItem(in);
        }

        @Override
        public BaseNewsItem[] newArray(int size) {
            return new BaseNewsItem[size];
        }
    };
    protected String mHeaderTitle;
    protected boolean mIsHeader;
    /**
     * Not written by writeToParcel, so an item rebuilt from a parcel has view type 0.
     */
    protected int mViewType;

    public BaseNewsItem() {
    }

    /**
     * Must read in the order writeToParcel writes: a byte that is nonzero for a header, then the
     * title string.
     */
    protected BaseNewsItem(Parcel in) {
        mIsHeader = in.readByte() != 0;
        mHeaderTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsHeader ? 1 : 0));
        dest.writeString(mHeaderTitle);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSapo() {
        return null;
    }

    @Override
    public String getBigImageThumb() {
        return null;
    }

    @Override
    public String getSmallImageThumb() {
        return null;
    }

    @Override
    public long getPublishedData() {
        return 0;
    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public boolean isHeader() {
        return mIsHeader;
    }

    /**
     * Sets the flag and the title together, so a header never keeps an old title by mistake.
     */
    public void setHeader(boolean isHeader, String title) {
        mIsHeader = isHeader;
        mHeaderTitle = title;
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    public int getViewType() {
        return mViewType;
    }


}
