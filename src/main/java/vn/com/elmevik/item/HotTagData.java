/*
 * Holds a page of hot tags from the API and makes it Parcelable. The reading constructors mirror
 * writeToParcel field for field and in the same order, in both HotTagData and TagData. A field
 * added on one side must be added on the other at the same position, or every later read shifts.
 */
package vn.com.elmevik.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of hot tags: {header, data: {hot_tags: [HotTag]}}. It parcels the APIItem state, then
 * data.
 */
public class HotTagData extends APIItem {
    public TagData data;

    public HotTagData() {
        // Gson fills fields onto an object made by this constructor, so a response without "data"
        // keeps this empty TagData, and data.hot_tags can be read before anything is loaded.
        data = new TagData();
    }

    protected HotTagData(Parcel in) {
        super(in);
        // readParcelable needs a class loader that can find TagData. A data written as null reads
        // back as null.
        data = in.readParcelable(TagData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<HotTagData> CREATOR = new Creator<HotTagData>() {
        @Override
        public HotTagData createFromParcel(Parcel in) {
            return new HotTagData(in);
        }

        @Override
        public HotTagData[] newArray(int size) {
            return new HotTagData[size];
        }
    };

    public static class TagData implements Parcelable {
        public List<HotTag> hot_tags;

        public TagData() {
            hot_tags = new ArrayList<>();
        }

        protected TagData(Parcel in) {
            // createTypedArrayList returns null when a null list was written. hot_tags can
            // therefore be null after unparcelling, even though the no-arg constructor always sets
            // it.
            hot_tags = in.createTypedArrayList(HotTag.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(hot_tags);
        }

        public static final Creator<TagData> CREATOR = new Creator<TagData>() {
            @Override
            public TagData createFromParcel(Parcel in) {
                return new TagData(in);
            }

            @Override
            public TagData[] newArray(int size) {
                return new TagData[size];
            }
        };
    }
}
