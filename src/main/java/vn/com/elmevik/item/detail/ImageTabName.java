/*
 * A parcelable album tab that pairs a numeric album id with its display name. The only constructor
 * is the protected Parcel one, which reads the two fields in the order writeToParcel writes them.
 */
package vn.com.elmevik.item.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTabName implements Parcelable {
    public int album_id;
    public String album_name;

    protected ImageTabName(Parcel in) {
        album_id = in.readInt();
        album_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(album_id);
        dest.writeString(album_name);
    }

    public static final Creator<ImageTabName> CREATOR = new Creator<ImageTabName>() {
        @Override
        public ImageTabName createFromParcel(Parcel in) {
            return new ImageTabName(in);
        }

        @Override
        public ImageTabName[] newArray(int size) {
            return new ImageTabName[size];
        }
    };
}
