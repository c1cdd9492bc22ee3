/*
 * Extends GiaVang with one more string, mChuyenKhoan, which is parcelled after the three inherited
 * fields.
 */
package vn.com.elmevik.item.ttcb;

import android.os.Parcel;
import android.os.Parcelable;

public class TiGia extends GiaVang {

    private String mChuyenKhoan;

    protected TiGia(Parcel in) {
        // super(in) must run first so the three inherited strings are read before mChuyenKhoan.
        // This matches writeToParcel, which writes the parent's fields and then this one.
        super(in);
        this.mChuyenKhoan = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mChuyenKhoan);
    }

    /**
     * A separate CREATOR makes unparceling through TiGia.CREATOR return a TiGia with all four
     * fields rather than a plain GiaVang.
     */
    public static final Parcelable.Creator<TiGia> CREATOR = new Parcelable.Creator<TiGia>() {
        @Override
        public TiGia createFromParcel(Parcel source) {
            return new TiGia(source);
        }

        @Override
        public TiGia[] newArray(int size) {
            return new TiGia[size];
        }
    };
}
