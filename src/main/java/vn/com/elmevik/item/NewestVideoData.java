/*
 * Wraps an API response listing the newest videos under data.new_videos, together with a page
 * number, as a Parcelable. hasData reports whether any video arrived, and resolveEncodeTextIssue
 * strips HTML from each video's title. Parceling writes the base APIItem state, then the nested
 * NewsData, then page, and the Parcel constructor reads them back in that order. The nested
 * NewsData guarantees a non-null video list, whether it is created fresh or rebuilt.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.util.Formatter;

public class NewestVideoData extends APIItem implements Parcelable {
    public NewsData data;

    public int page;

    public NewestVideoData() {
        data = new NewsData();
    }

    public boolean hasData() {
        // False for a null data, a null list or an empty list; true only when at least one video
        // is present.
        if (data != null && data.new_videos != null) {
            return data.new_videos.size() > 0;
        } else {
            return false;
        }
    }

    @Override
    public void resolveEncodeTextIssue() {
        if (data != null && data.new_videos != null) {
            // Videos are handled through NewsItem accessors, and only their titles change.
            for (NewsItem item : data.new_videos) {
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
        // The parent writes first because the Parcel constructor reads super(in) before data and
        // page.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.page);
    }

    protected NewestVideoData(Parcel in) {
        super(in);
        this.data = in.readParcelable(NewsData.class.getClassLoader());
        this.page = in.readInt();
    }

    public static final Creator<NewestVideoData> CREATOR = new Creator<NewestVideoData>() {
        @Override
        public NewestVideoData createFromParcel(Parcel source) {
            return new NewestVideoData(source);
        }

        @Override
        public NewestVideoData[] newArray(int size) {
            return new NewestVideoData[size];
        }
    };

    public static class NewsData implements Parcelable {
        public List<VideoItem> new_videos;

        public NewsData() {
            new_videos = new ArrayList<>();
        }

        protected NewsData(Parcel in) {
            this.new_videos = in.createTypedArrayList(VideoItem.CREATOR);
            // Rebuilding a list that was written as null yields null here, so an empty list is put
            // in its place.
            if (this.new_videos == null) {
                new_videos = new ArrayList<>();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.new_videos);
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
