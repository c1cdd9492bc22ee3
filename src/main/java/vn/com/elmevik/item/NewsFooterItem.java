/*
 * A footer row that carries a HotTagData payload while answering every INewsItem getter with null
 * or 0. The no-arg constructor starts with a fresh HotTagData. Parceling writes and reads only
 * that object, and reading resolves it through HotTagData's class loader.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class NewsFooterItem implements INewsItem {
    public HotTagData data;

    public NewsFooterItem() {
        data = new HotTagData();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class so the reading side can find its creator; a
        // null data is written as null and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected NewsFooterItem(Parcel in) {
        this.data = in.readParcelable(HotTagData.class.getClassLoader());
    }

    public static final Creator<NewsFooterItem> CREATOR = new Creator<NewsFooterItem>() {
        @Override
        public NewsFooterItem createFromParcel(Parcel source) {
            return new NewsFooterItem(source);
        }

        @Override
        public NewsFooterItem[] newArray(int size) {
            return new NewsFooterItem[size];
        }
    };
}
