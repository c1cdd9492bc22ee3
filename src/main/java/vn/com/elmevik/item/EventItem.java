/*
 * An event shown as a news group item. Its public event fields back the INewsItem getters: the id
 * comes from event_id, both title and name from event_name, and both thumbnails from event_img. A
 * separate private category id is set through setCategoryId. All fields are parcelled after the
 * parent's.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

public class EventItem extends NewsGroupItem {
    public static final Parcelable.Creator<EventItem> CREATOR = new Parcelable.Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) {
            return new EventItem(in);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };
    public int event_id;
    public String event_name;
    public String event_img;
    /**
     * Parcelled but not returned by any getter in this class.
     */
    public String event_img_chu_nhat;
    public String url;
    /**
     * Independent of the event fields; stays 0 until setCategoryId is called or a parcel supplies
     * it.
     */
    private int mCategoryId;

    /**
     * The only constructor, and protected, so code outside this package and its subclasses gets
     * instances only through CREATOR. Reads in the same order as writeToParcel.
     */
    protected EventItem(Parcel in) {
        super(in);
        event_id = in.readInt();
        event_name = in.readString();
        event_img = in.readString();
        event_img_chu_nhat = in.readString();
        url = in.readString();
        mCategoryId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(event_id);
        dest.writeString(event_name);
        dest.writeString(event_img);
        dest.writeString(event_img_chu_nhat);
        dest.writeString(url);
        dest.writeInt(mCategoryId);
    }

    @Override
    public int getId() {
        return event_id;
    }

    @Override
    public String getTitle() {
        return event_name;
    }

    @Override
    public String getBigImageThumb() {
        return event_img;
    }

    /**
     * Returns the same image as getBigImageThumb, since the event has only one image field used
     * here.
     */
    @Override
    public String getSmallImageThumb() {
        return event_img;
    }

    @Override
    public int getObjectType() {
        return TYPE_EVENT;
    }

    @Override
    public String getName() {
        return event_name;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int id) {
        mCategoryId = id;
    }
}
