/*
 * API response holding a page number and a NewsData with hot_news. It is parcelled in the order
 * parent fields, data, page. resolveEncodeTextIssue runs each hot news title through
 * Formatter.stripHtml in place.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Formatter;

public class FilteredNewsData extends APIItem implements Parcelable {
    public static final Parcelable.Creator<FilteredNewsData> CREATOR = new Parcelable.Creator<FilteredNewsData>() {
        @Override
        public FilteredNewsData createFromParcel(Parcel source) {
            return new FilteredNewsData(source);
        }

        @Override
        public FilteredNewsData[] newArray(int size) {
            return new FilteredNewsData[size];
        }
    };
    public NewsData data;
    public int page;

    /**
     * A freshly built object has a data holder with an empty hot_news list.
     */
    public FilteredNewsData() {
        data = new NewsData();
    }

    protected FilteredNewsData(Parcel in) {
        super(in);
        // data comes back null when null was written, so code using it after restore must allow
        // for that.
        this.data = in.readParcelable(NewsData.class.getClassLoader());
        this.page = in.readInt();
    }

    @Override
    public void resolveEncodeTextIssue() {
        // Does nothing when data or hot_news is null; otherwise every title is replaced by its
        // HTML-stripped text.
        if (data != null && data.hot_news != null) {
            for (NewsItem item : data.hot_news) {
                item.setTitle(Formatter.stripHtml(item.getTitle()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.page);
    }

    public static class NewsData implements Parcelable {
        public List<NewsItem> hot_news;

        /**
         * Default construction never leaves hot_news null.
         */
        public NewsData() {
            hot_news = new ArrayList<>();
        }

        protected NewsData(Parcel in) {
            // A null written list reads back as null and is swapped for an empty list, so hot_news
            // is non-null after either constructor.
            this.hot_news = in.createTypedArrayList(NewsItem.CREATOR);
            if (hot_news == null) {
                hot_news = new ArrayList<>();
            }
        }

        public static final Parcelable.Creator<NewsData> CREATOR = new Parcelable.Creator<NewsData>() {
            @Override
            public NewsData createFromParcel(Parcel source) {
                return new NewsData(source);
            }

            @Override
            public NewsData[] newArray(int size) {
                return new NewsData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Pairs with createTypedArrayList using NewsItem.CREATOR in the Parcel constructor.
            dest.writeTypedList(this.hot_news);
        }
    }
}
