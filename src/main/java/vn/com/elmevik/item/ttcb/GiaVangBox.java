/*
 * Groups a list of GiaVang rows under one name string, read from the JSON keys ten_tinh_thanh and
 * gia_vang_data, and passes the rows along with the name when parcelled.
 */
package vn.com.elmevik.item.ttcb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiaVangBox implements Parcelable {

    @SerializedName("ten_tinh_thanh")
    private String mTinhThanh;

    @SerializedName("gia_vang_data")
    private List<GiaVang> mGiaVangData;

    protected GiaVangBox(Parcel in) {
        this.mTinhThanh = in.readString();
        // createTypedArrayList rebuilds each row with GiaVang.CREATOR; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        this.mGiaVangData = in.createTypedArrayList(GiaVang.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTinhThanh);
        dest.writeTypedList(this.mGiaVangData);
    }

    public static final Parcelable.Creator<GiaVangBox> CREATOR = new Parcelable.Creator<GiaVangBox>() {
        @Override
        public GiaVangBox createFromParcel(Parcel source) {
            return new GiaVangBox(source);
        }

        @Override
        public GiaVangBox[] newArray(int size) {
            return new GiaVangBox[size];
        }
    };

    public String getTinhThanh() {
        return mTinhThanh;
    }

    public List<GiaVang> getItems() {
        return mGiaVangData;
    }

    /**
     * True only for a non-null, non-empty list, so callers can then take getItems().get(0) without
     * a further null or bounds check.
     */
    public boolean hasData() {
        return mGiaVangData != null && mGiaVangData.size() > 0;
    }
}
