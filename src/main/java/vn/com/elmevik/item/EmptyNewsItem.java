/*
 * Placeholder INewsItem with no content: every getter returns 0 or null, and parcelling writes
 * nothing. It can fill a slot where an item is required but no data exists.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class EmptyNewsItem implements INewsItem {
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

    /**
     * Writes no bytes, so this item contributes nothing to a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
