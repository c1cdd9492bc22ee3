/*
 * Holds one entry of a match timeline, as parsed by Gson, with a code, a name, a person, a team id
 * and a minute. It can be listed as a BaseNewsItem. The Parcel constructor and writeToParcel
 * handle the same fields in the same order after the superclass part. mForTeamA and mLastItem have
 * no JSON key and are set by callers for display.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.BaseNewsItem;
import vn.com.elmevik.util.Formatter;

public class MatchEvent extends BaseNewsItem {
    /**
     * These are the values that may appear in mCode. They are compared by callers, not in this
     * class.
     */
    public static final String CODE_AS = "AS";
    public static final String CODE_PS = "PS";
    public static final String CODE_PSM = "PSM";
    public static final String CODE_PSG = "PSG";
    public static final String CODE_PM = "PM";
    public static final String CODE_PG = "PG";
    public static final String CODE_YC = "YC";
    public static final String CODE_Y2C = "Y2C";
    public static final String CODE_G = "G";
    public static final String CODE_SI = "SI";
    public static final String CODE_SO = "SO";
    public static final String CODE_OG = "OG";
    public static final String CODE_RC = "RC";

    public static final Parcelable.Creator<MatchEvent> CREATOR = new Parcelable.Creator<MatchEvent>() {
        @Override
        public MatchEvent createFromParcel(Parcel in) {
            return new MatchEvent(in);
        }

        @Override
        public MatchEvent[] newArray(int size) {
            return new MatchEvent[size];
        }
    };

    /**
     * This has no JSON key. It starts true through the no-arg constructor and changes only through
     * setForTeam.
     */
    protected boolean mForTeamA;

    @SerializedName("event_id")
    protected int mId;

    @SerializedName("event_code")
    protected String mCode;

    @SerializedName("event_name")
    protected String mName;

    @SerializedName("event_person_name")
    protected String mPersonName;

    @SerializedName("team_id")
    protected String mTeamId;

    @SerializedName("event_minute")
    protected int mMinute;

    protected boolean mLastItem;

    /**
     * The default is team A, so an event counts as team A's until setForTeam(false) is called.
     */
    public MatchEvent() {
        mForTeamA = true;
    }

    /**
     * The read order must match writeToParcel field for field, with booleans read as bytes where 1
     * means true.
     */
    protected MatchEvent(Parcel in) {
        super(in);
        mId = in.readInt();
        mCode = in.readString();
        mName = in.readString();
        mPersonName = in.readString();
        mTeamId = in.readString();
        mMinute = in.readInt();
        mForTeamA = in.readByte() == 1;
        mLastItem = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mId);
        dest.writeString(mCode);
        dest.writeString(mName);
        dest.writeString(mPersonName);
        dest.writeString(mTeamId);
        dest.writeInt(mMinute);
        dest.writeByte((byte) (mForTeamA ? 1 : 0));
        dest.writeByte((byte) (mLastItem ? 1 : 0));
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * The event name serves as the list title.
     */
    @Override
    public String getTitle() {
        return mName;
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

    public boolean isFromTeamA() {
        return mForTeamA;
    }

    /**
     * This takes a single flag, where false means team B.
     */
    public void setForTeam(boolean fromA) {
        mForTeamA = fromA;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public void setPersonName(String personName) {
        mPersonName = personName;
    }

    public String getTeamId() {
        return mTeamId;
    }

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
    }

    public void setLastItem(boolean yes) {
        mLastItem = yes;
    }

    public boolean isLastItem() {
        return mLastItem;
    }

    public void resolveEncodeTextIssue() {
        // Only the person name is cleaned, and null or empty names are skipped. The event name and
        // code are left as received.
        if (mPersonName != null && mPersonName.length() > 0) {
            mPersonName = Formatter.stripHtml(mPersonName);
        }
    }
}
