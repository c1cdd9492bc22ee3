/*
 * Wraps an API response that lists the newest articles under data.list_news, together with a page
 * number, as a Parcelable. The outer object parcels the base APIItem state, then the nested
 * NewsData, then page, and reads them back in the same order. The nested NewsData keeps list_news
 * non-null after construction or unparceling, and the title cleanup strips HTML from every article
 * title in place.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Formatter;

public class NewestNewsData extends APIItem implements Parcelable {
    public NewsData data;

    public int page;

    public NewestNewsData() {
        data = new NewsData();
    }

    @Override
    public void resolveEncodeTextIssue() {
        // Each title is replaced with its HTML-stripped form; a null data or a null list skips the
        // whole step.
        if (data != null && data.list_news != null) {
            for (NewsItem item : data.list_news) {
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
        // The base state must precede data and page to match the super(in) call that opens the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.page);
    }

    protected NewestNewsData(Parcel in) {
        super(in);
        this.data = in.readParcelable(NewsData.class.getClassLoader());
        this.page = in.readInt();
    }

    public static final Creator<NewestNewsData> CREATOR = new Creator<NewestNewsData>() {
        @Override
        public NewestNewsData createFromParcel(Parcel source) {
            return new NewestNewsData(source);
        }

        @Override
        public NewestNewsData[] newArray(int size) {
            return new NewestNewsData[size];
        }
    };

    /**
     * Separate from the other nested NewsData classes of the same name; this one holds NewsItem
     * entries under list_news.
     */
    public static class NewsData implements Parcelable {
        public List<NewsItem> list_news;

        public NewsData() {
            list_news = new ArrayList<>();
        }

        protected NewsData(Parcel in) {
            this.list_news = in.createTypedArrayList(NewsItem.CREATOR);
            // A null list written to the parcel comes back as null, so it is swapped for an empty
            // list to keep iteration safe.
            if (this.list_news == null) {
                list_news = new ArrayList<>();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.list_news);
        }

        public static final Creator<NewsData> CREATOR = new Creator<NewsData>() {
            @Override
            public NewsData createFromParcel(Parcel source) {
                return new NewsData(source);
            }

            @Override
            public NewsData[] newArray(int size) {
                return new NewsData[size];
            }
        };
    }
}
