/*
 * A common read-only contract for every row in a news list: id, title, sapo, two thumbnail sizes,
 * publish time, category and duration. Its shared CREATOR returns null from both methods, so types
 * that are rebuilt from a Parcel rely on their own creators.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

public interface INewsItem extends Parcelable {
    public static final Parcelable.Creator<INewsItem> CREATOR = new Parcelable.Creator<INewsItem>() {
        @Override
        public INewsItem createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public INewsItem[] newArray(int size) {
            return null;
        }
    };

    public int getId();

    public String getTitle();

    public String getSapo();

    public String getBigImageThumb();

    public String getSmallImageThumb();

    public long getPublishedData();

    public int getCategoryId();

    public String getCategoryName();

    public int getDuration();
}
