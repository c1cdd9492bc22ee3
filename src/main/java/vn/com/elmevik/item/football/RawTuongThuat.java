/*
 * Holds one raw commentary entry with a minute, an action, a comment and a video, all kept as
 * strings from JSON. It is Parcelable on its own, and a subclass extends the parcel by writing
 * after these four strings. mMinute and mAction are protected, so subclasses such as
 * TuongThuatTextItem read mAction directly.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RawTuongThuat implements Parcelable {
    @SerializedName("minute")
    protected String mMinute;
    @SerializedName("action")
    protected String mAction;
    @SerializedName("comment")
    private String mRawComment;
    @SerializedName("video")
    private String mVideo;

    public RawTuongThuat() {
    }

    /**
     * Reads minute, action, comment and video in writeToParcel's order; a subclass's parcel
     * constructor must call this first.
     */
    protected RawTuongThuat(Parcel in) {
        mMinute = in.readString();
        mAction = in.readString();
        mRawComment = in.readString();
        mVideo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMinute);
        dest.writeString(mAction);
        dest.writeString(mRawComment);
        dest.writeString(mVideo);
    }

    public static final Creator<RawTuongThuat> CREATOR = new Creator<RawTuongThuat>() {
        @Override
        public RawTuongThuat createFromParcel(Parcel in) {
            return new RawTuongThuat(in);
        }

        @Override
        public RawTuongThuat[] newArray(int size) {
            return new RawTuongThuat[size];
        }
    };

    public String getMinute() {
        return mMinute;
    }

    public void setMinute(String minute) {
        mMinute = minute;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getRawComment() {
        return mRawComment;
    }

    public void setRawComment(String rawComment) {
        mRawComment = rawComment;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        mVideo = video;
    }

    /**
     * Returns 0 here; TuongThuatTextItem overrides it with its own view type.
     */
    public int getViewType() {
        return 0;
    }
}
