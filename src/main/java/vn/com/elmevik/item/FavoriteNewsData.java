/*
 * API response holding a page number and a NewsData with list_news. Parcelling writes the parent's
 * fields, then data, then page, and the Parcel constructor reads them in that order.
 * resolveEncodeTextIssue decodes each news title in place with Formatter.decodeStr.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Formatter;

public class FavoriteNewsData extends APIItem implements Parcelable {

    public static final Parcelable.Creator<FavoriteNewsData> CREATOR = new Parcelable.Creator<FavoriteNewsData>() {
        @Override
        public FavoriteNewsData createFromParcel(Parcel source) {
            return new FavoriteNewsData(source);
        }

        @Override
        public FavoriteNewsData[] newArray(int size) {
            return new FavoriteNewsData[size];
        }
    };
    public NewsData data;
    public int page;

    /**
     * Starts with a non-null data holding an empty list.
     */
    public FavoriteNewsData() {
        data = new NewsData();
    }

    protected FavoriteNewsData(Parcel in) {
        super(in);
        // readParcelable gives null if a null data was written, so data may be null after restore.
        this.data = in.readParcelable(NewsData.class.getClassLoader());
        this.page = in.readInt();
    }

    /**
     * Skips quietly when data or its list is null; each title is replaced by its decoded form.
     */
    @Override
    public void resolveEncodeTextIssue() {
        if (data != null && data.list_news != null) {
            for (NewsItem item : data.list_news) {
                item.setTitle(Formatter.decodeStr(item.getTitle()));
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
        public List<NewsItem> list_news;

        /**
         * Starts with an empty list rather than null.
         */
        public NewsData() {
            list_news = new ArrayList<>();
        }

        protected NewsData(Parcel in) {
            // createTypedArrayList yields null when a null list was written; it is replaced with
            // an empty list, so list_news is never null after unparcelling.
            this.list_news = in.createTypedArrayList(NewsItem.CREATOR);
            if (list_news == null) {
                list_news = new ArrayList<>();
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
            // Written with writeTypedList to match the createTypedArrayList read in the Parcel
            // constructor.
            dest.writeTypedList(this.list_news);
        }
    }
}
