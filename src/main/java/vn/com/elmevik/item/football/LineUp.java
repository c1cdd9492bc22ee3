/*
 * Parcelable team-sheet row that holds a name and a type code. Gson fills the two fields from
 * "name" and "type", and a Parcel carries them after BaseNewsItem's own fields.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.BaseNewsItem;
import vn.com.elmevik.util.Formatter;

/**
 * A player line of a team sheet, or with type 1 the title of a section (line-up, substitutes,
 * injuries).
 */
public class LineUp extends BaseNewsItem {
    @SerializedName("name")
    private String mName;
    @SerializedName("type")
    private int mType;

    public LineUp() {
    }

    /**
     * Reads in the order writeToParcel writes: the base fields, then the name, then the type.
     * Changing one order without the other shifts every later value.
     */
    protected LineUp(Parcel in) {
        super(in);
        mName = in.readString();
        mType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeInt(mType);
    }

    public static final Creator<LineUp> CREATOR = new Creator<LineUp>() {
        @Override
        public LineUp createFromParcel(Parcel in) {
            return new LineUp(in);
        }

        @Override
        public LineUp[] newArray(int size) {
            return new LineUp[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Strips HTML from the name in place. A null name stays null, and the type is left as it is.
     */
    public void resolveEncodeTextIssue() {
        if (mName != null) {
            mName = Formatter.stripHtml(mName);
        }
    }
}
