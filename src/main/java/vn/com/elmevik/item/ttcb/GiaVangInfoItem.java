/*
 * Holds a named section with a tab title and a list of GiaVangBox groups, read from box_name,
 * tab_title and box_data. getFirstGiaVangItem walks from the section to its first box and then to
 * that box's first row, checking for null and empty at each step; GoldNewsGroupItem uses this
 * path.
 */
package vn.com.elmevik.item.ttcb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiaVangInfoItem implements Parcelable {

    @SerializedName("box_name")
    private String mBoxName;

    @SerializedName("tab_title")
    private String mTabTitle;

    @SerializedName("box_data")
    private List<GiaVangBox> mBoxData;

    protected GiaVangInfoItem(Parcel in) {
        this.mBoxName = in.readString();
        this.mTabTitle = in.readString();
        // Rebuilds the boxes with GiaVangBox.CREATOR, which in turn rebuilds each box's rows; a
        // null list stays null.
        this.mBoxData = in.createTypedArrayList(GiaVangBox.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mBoxName);
        dest.writeString(this.mTabTitle);
        dest.writeTypedList(this.mBoxData);
    }

    public static final Parcelable.Creator<GiaVangInfoItem> CREATOR = new Parcelable.Creator<GiaVangInfoItem>() {
        @Override
        public GiaVangInfoItem createFromParcel(Parcel source) {
            return new GiaVangInfoItem(source);
        }

        @Override
        public GiaVangInfoItem[] newArray(int size) {
            return new GiaVangInfoItem[size];
        }
    };

    public String getBoxName() {
        return mBoxName;
    }

    public List<GiaVangBox> getGiaVangBox() {
        return mBoxData;
    }

    public boolean hasGiaVangData() {
        return mBoxData != null && mBoxData.size() > 0;
    }

    /**
     * Looks only at the first box. If that box is null or empty the result is null even when later
     * boxes have rows: boxes [empty, [X]] give null, while [[X, Y]] gives X.
     */
    public GiaVang getFirstGiaVangItem() {

        if (hasGiaVangData()) {
            GiaVangBox giaVangBox = mBoxData.get(0);
            if (giaVangBox != null && giaVangBox.hasData()) {
                return giaVangBox.getItems().get(0);
            }
        }

        return null;
    }
}
