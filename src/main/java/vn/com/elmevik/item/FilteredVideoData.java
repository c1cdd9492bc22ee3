/*
 * Wraps an API response whose payload is a list of videos under data.hot_videos, together with a
 * page number, and carries it across Android components as a Parcelable. Writing puts the base
 * APIItem state first, then the nested NewsData, then page, and the Parcel constructor reads them
 * back in that same order. The nested NewsData owns the video list and keeps it non-null after
 * either of its constructors, so hasData and the title cleanup only need to guard data itself.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Formatter;

public class FilteredVideoData extends APIItem implements Parcelable {
    public NewsData data;

    public int page;

    public FilteredVideoData() {
        data = new NewsData();
    }

    /**
     * Returns false when data is null, when its list is null, or when the list is empty, so
     * callers can make one test instead of checking each level.
     */
    public boolean hasData() {
        if (data != null && data.hot_videos != null) {
            return data.hot_videos.size() > 0;
        } else {
            return false;
        }
    }

    @Override
    public void resolveEncodeTextIssue() {
        // The loop variable is NewsItem while the list holds VideoItem, so each video is handled
        // through its NewsItem accessors; only titles are changed, in place.
        if (data != null && data.hot_videos != null) {
            for (NewsItem item : data.hot_videos) {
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
        // The parent's state goes first because the Parcel constructor calls super(in) before it
        // reads data and page; changing the order on one side only would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.page);
    }

    protected FilteredVideoData(Parcel in) {
        super(in);
        this.data = in.readParcelable(NewsData.class.getClassLoader());
        this.page = in.readInt();
    }

    public static final Creator<FilteredVideoData> CREATOR = new Creator<FilteredVideoData>() {
        @Override
        public FilteredVideoData createFromParcel(Parcel source) {
            return new FilteredVideoData(source);
        }

        @Override
        public FilteredVideoData[] newArray(int size) {
            return new FilteredVideoData[size];
        }
    };

    public static class NewsData implements Parcelable {
        public List<VideoItem> hot_videos;

        public NewsData() {
            hot_videos = new ArrayList<>();
        }

        protected NewsData(Parcel in) {
            this.hot_videos = in.createTypedArrayList(VideoItem.CREATOR);
            // createTypedArrayList gives null when a null list was written, so the list is
            // replaced with an empty one to keep hot_videos non-null for later loops.
            if (this.hot_videos == null) {
                hot_videos = new ArrayList<>();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.hot_videos);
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
