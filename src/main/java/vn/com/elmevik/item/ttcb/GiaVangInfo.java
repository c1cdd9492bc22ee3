/*
 * Pairs two GiaVangInfoItem sections, read from the JSON keys gia_vang_hom_nay and
 * gia_vang_hom_qua and returned by getToday and getYesterday. It implements INewsItem so it can be
 * handled like a news item. It has no news fields of its own, so every INewsItem getter returns 0
 * or null. GoldNewsGroupItem reads getToday to build its short display string.
 */
package vn.com.elmevik.item.ttcb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.INewsItem;

public class GiaVangInfo implements INewsItem {

    /**
     * gia_vang_hom_nay
     * gia_vang_hom_qua
     */

    @SerializedName("gia_vang_hom_nay")
    private GiaVangInfoItem mHomNay;

    @SerializedName("gia_vang_hom_qua")
    private GiaVangInfoItem mHomQua;

    /**
     * Reads the two sections in the order writeToParcel writes them, mHomNay first; either one
     * comes back null if it was null when written.
     */
    protected GiaVangInfo(Parcel in) {
        this.mHomNay = in.readParcelable(GiaVangInfoItem.class.getClassLoader());
        this.mHomQua = in.readParcelable(GiaVangInfoItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mHomNay, flags);
        dest.writeParcelable(this.mHomQua, flags);
    }

    public static final Parcelable.Creator<GiaVangInfo> CREATOR = new Parcelable.Creator<GiaVangInfo>() {
        @Override
        public GiaVangInfo createFromParcel(Parcel source) {
            return new GiaVangInfo(source);
        }

        @Override
        public GiaVangInfo[] newArray(int size) {
            return new GiaVangInfo[size];
        }
    };

    /**
     * There is no id, title or other news data here, so these methods return a fixed 0 or null;
     * code that tells items apart by getId sees every GiaVangInfo as 0.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSapo() {
        return null;
    }

    @Override
    public String getBigImageThumb() {
        return null;
    }

    @Override
    public String getSmallImageThumb() {
        return null;
    }

    @Override
    public long getPublishedData() {
        return 0;
    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    public GiaVangInfoItem getToday() {
        return mHomNay;
    }

    public GiaVangInfoItem getYesterday() {
        return mHomQua;
    }
}
