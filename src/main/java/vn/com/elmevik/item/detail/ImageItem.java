package vn.com.elmevik.item.detail;

import android.os.Parcel;
import android.os.Parcelable;

import vn.com.elmevik.util.Formatter;

/**
 * One picture of an album, or a single picture opened from an article, with its caption.
 */
public class ImageItem implements Parcelable {
    public int img_id;
    public String img_small;
    public String img_big;
    public String event_description;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        img_id = in.readInt();
        img_small = in.readString();
        img_big = in.readString();
        event_description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_id);
        dest.writeString(img_small);
        dest.writeString(img_big);
        dest.writeString(event_description);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    /**
     * Strips HTML from the caption; a null caption is left as it is.
     */
    public void resolveEncodeTextIssue() {
        if (event_description != null) {
            event_description = Formatter.stripHtml(event_description);
        }
    }
}
