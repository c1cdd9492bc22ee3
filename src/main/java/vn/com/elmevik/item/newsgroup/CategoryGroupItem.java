/*
 * A news group whose items are `Category` objects instead of news. Item access, the emptiness
 * test, the header, text cleanup and parceling all use `category_list`, so code written for
 * `NewsGroupItem` can treat a list of categories as a box.
 */
package vn.com.elmevik.item.newsgroup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.util.Util;

public class CategoryGroupItem extends NewsGroupItem {

    public List<Category> category_list;

    public CategoryGroupItem() {
    }

    /**
     * The parent fields are read before the list, mirroring `writeToParcel`.
     */
    protected CategoryGroupItem(Parcel in) {
        super(in);
        category_list = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<CategoryGroupItem> CREATOR = new Parcelable.Creator<CategoryGroupItem>() {
        @Override
        public CategoryGroupItem createFromParcel(Parcel in) {
            return new CategoryGroupItem(in);
        }

        @Override
        public CategoryGroupItem[] newArray(int size) {
            return new CategoryGroupItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(category_list);
    }

    /**
     * True only for a non-null, non-empty list. `BaseGroupData.checkGroupItem` relies on this for
     * `other_category`.
     */
    @Override
    public boolean hasNewsData() {
        return category_list != null && category_list.size() > 0;
    }

    @Override
    public List<? extends INewsItem> getItems() {
        return category_list;
    }

    @Override
    public int getViewType() {
        return super.getViewType();
    }

    @Override
    public void setHeaderForFirstItem() {
        if (hasNewsData()) {
            category_list.get(0).setHeader(mName);
        }
    }

    @Override
    public void resolveEncodeTextIssue() {
        if (Util.isListValid(category_list))
            for (Category item : category_list)
                item.resolveEncodeTextIssue();
    }
}
