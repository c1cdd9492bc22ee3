/*
 * Extends a match event with a second event, mOutEvent, so one substitution carries both sides.
 * The copied event gives the incoming side, and the outgoing one is attached with setOut.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchSubstituteEvent extends MatchEvent {
    private MatchEvent mOutEvent;

    /**
     * Copies seven fields from the given event; mOutEvent stays null until setOut is called.
     */
    public MatchSubstituteEvent(MatchEvent in) {
        super();
        mId = in.mId;
        mCode = in.mCode;
        mName = in.mName;
        mPersonName = in.mPersonName;
        mTeamId = in.mTeamId;
        mMinute = in.mMinute;
        mForTeamA = in.mForTeamA;
    }

    /**
     * Base fields come first and the out event after, mirroring writeToParcel; a null out event is
     * written and read back as null.
     */
    protected MatchSubstituteEvent(Parcel in) {
        super(in);
        mOutEvent = in.readParcelable(MatchEvent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mOutEvent, flags);
    }

    public static final Parcelable.Creator<MatchSubstituteEvent> CREATOR = new Parcelable.Creator<MatchSubstituteEvent>() {
        @Override
        public MatchSubstituteEvent createFromParcel(Parcel in) {
            return new MatchSubstituteEvent(in);
        }

        @Override
        public MatchSubstituteEvent[] newArray(int size) {
            return new MatchSubstituteEvent[size];
        }
    };

    public void setOut(MatchEvent out) {
        mOutEvent = out;
    }

    public MatchEvent getOutEvent() {
        return mOutEvent;
    }
}
