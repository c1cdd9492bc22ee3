/*
 * Parcelable holder for a single biography string that Gson fills and a Parcel carries between
 * components.
 */
package vn.com.elmevik.item.newsgroup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "profile_info" block of a tag profile: the biography shown in its info panel.
 */
public class ProfileInfo implements Parcelable {
    public String biography;

    public ProfileInfo() {
    }

    /**
     * Reads the one string that writeToParcel writes. Any field added later must be read here in
     * the same order it is written.
     */
    protected ProfileInfo(Parcel in) {
        biography = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(biography);
    }

    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel in) {
            return new ProfileInfo(in);
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };
}
