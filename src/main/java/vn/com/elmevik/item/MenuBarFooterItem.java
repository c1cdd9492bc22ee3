/*
 * A stateless marker row in a news list. Every INewsItem getter returns null or 0, and since the
 * class has no fields, it carries nothing across a Parcel.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

public class MenuBarFooterItem implements INewsItem {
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
     * Writes nothing, because there is no state to keep.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
