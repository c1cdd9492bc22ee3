/*
 * A news group whose rows are short news items kept in their own list, which replaces the
 * inherited list for hasNewsData and getItems. Parcelling writes the base fields first and then
 * the short list, and reads them back in that order.
 */
package vn.com.elmevik.item;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ShortNewsGroupItem extends NewsGroupItem {
    public List<ShortNewsItem> shortNewsItems;

    public ShortNewsGroupItem() {
        super();
        shortNewsItems = new ArrayList<>();
    }

    protected ShortNewsGroupItem(Parcel in) {
        super(in);
        shortNewsItems = in.createTypedArrayList(ShortNewsItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(shortNewsItems);
    }

    public static final Creator<ShortNewsGroupItem> CREATOR = new Creator<ShortNewsGroupItem>() {
        @Override
        public ShortNewsGroupItem createFromParcel(Parcel in) {
            return new ShortNewsGroupItem(in);
        }

        @Override
        public ShortNewsGroupItem[] newArray(int size) {
            return new ShortNewsGroupItem[size];
        }
    };

    /**
     * Tests only the short list, so anything in the inherited list is ignored.
     */
    @Override
    public boolean hasNewsData() {
        return shortNewsItems != null && shortNewsItems.size() > 0;
    }

    /**
     * Creates the list on demand; a null src throws from addAll.
     */
    public void addListShortNews(List<ShortNewsItem> src) {
        if (shortNewsItems == null) {
            shortNewsItems = new ArrayList<>();
        }
        shortNewsItems.addAll(src);
    }

    @Override
    public List<? extends INewsItem> getItems() {
        return shortNewsItems;
    }

    /**
     * Does nothing, so no short row is marked as a header.
     */
    @Override
    public void setHeaderForFirstItem() {

    }

    public void setShortItems(List<ShortNewsItem> items) {
        shortNewsItems = items;
    }

}
