/*
 * Holds one row of three strings read from the JSON keys ma_vang, mua_vao and ban_ra, and writes
 * them to a Parcel in the same order it reads them.
 */
package vn.com.elmevik.item.ttcb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiaVang implements Parcelable {

    @SerializedName("ma_vang")
    private String mId;

    @SerializedName("mua_vao")
    private String mMuaVao;

    @SerializedName("ban_ra")
    private String mBanRa;

    /**
     * Reads mId, mMuaVao and mBanRa in writeToParcel's order. TiGia calls this constructor first
     * and then reads its own field, so this order also fixes TiGia's layout.
     */
    protected GiaVang(Parcel in) {
        this.mId = in.readString();
        this.mMuaVao = in.readString();
        this.mBanRa = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mMuaVao);
        dest.writeString(this.mBanRa);
    }

    public static final Parcelable.Creator<GiaVang> CREATOR = new Parcelable.Creator<GiaVang>() {
        @Override
        public GiaVang createFromParcel(Parcel source) {
            return new GiaVang(source);
        }

        @Override
        public GiaVang[] newArray(int size) {
            return new GiaVang[size];
        }
    };

    public String getId() {
        return mId;
    }

    public String getMuaVao() {
        return mMuaVao;
    }

    public String getBanRa() {
        return mBanRa;
    }

    @Override
    public String toString() {
        // Short form used by GoldNewsGroupItem's display text, holding only mId and mBanRa joined
        // by a comma and a space: "A" and "100" give "A, 100", and a null field prints as "null".
        return mId + ", " + mBanRa;
    }
}
