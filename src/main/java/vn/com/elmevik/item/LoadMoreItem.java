/*
 * A placeholder row tied to a NewsGroupItem, holding an append flag, an index and a type that is
 * either TYPE_NORMAL or TYPE_OPEN_TAG. Every INewsItem getter returns null or 0 because the row
 * shows no article of its own. Parceling covers groupItem, append and currentIndex in that order.
 * mType is not written, so a rebuilt item reads 0, which is TYPE_NORMAL.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class LoadMoreItem implements INewsItem {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OPEN_TAG = 1;

    public boolean append;
    public int currentIndex;
    private int mType;

    public NewsGroupItem groupItem;

    public LoadMoreItem() {
    }

    protected LoadMoreItem(Parcel in) {
        // groupItem comes first to match the order in writeToParcel, and it is resolved through
        // NewsGroupItem's class loader.
        this.groupItem = in.readParcelable(NewsGroupItem.class.getClassLoader());
        // The flag travels as a byte, written as 1 or 0; on reading, any non-zero byte counts as
        // true.
        this.append = in.readByte() != 0;
        this.currentIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.groupItem, flags);
        dest.writeByte(this.append ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currentIndex);
    }

    public static final Creator<LoadMoreItem> CREATOR = new Creator<LoadMoreItem>() {
        @Override
        public LoadMoreItem createFromParcel(Parcel source) {
            return new LoadMoreItem(source);
        }

        @Override
        public LoadMoreItem[] newArray(int size) {
            return new LoadMoreItem[size];
        }
    };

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

    public int getType() {
        return mType;
    }

    public void setType(int aType) {
        this.mType = aType;
    }
}
