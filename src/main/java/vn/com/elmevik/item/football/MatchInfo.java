/*
 * Extends Match with the detail fields of a single match: team ids, venue, referee, attendance,
 * coaches, status and season. It also carries the client's voting state: the voted team, the guess
 * counts, a voted flag and percentages. Its parcel part is written after Match's, in the order its
 * constructor reads it. isPlaying is overridden so that it goes by mStatus instead of the match
 * period. resolveEncodeTextIssue cleans display names after parsing.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.util.Formatter;

public class MatchInfo extends Match {
    /**
     * These are the values of mStatus. isPlaying and isPlayed compare against them, ignoring case.
     */
    public static final String STATUS_FIXTURE = "Fixture";
    public static final String STATUS_PLAYING = "Playing";
    public static final String STATUS_PLAYED = "Played";
    public static final Parcelable.Creator<MatchInfo> CREATOR = new Parcelable.Creator<MatchInfo>() {
        @Override
        public MatchInfo createFromParcel(Parcel in) {
            return new MatchInfo(in);
        }

        @Override
        public MatchInfo[] newArray(int size) {
            return new MatchInfo[size];
        }
    };
    @SerializedName("team_a_id")
    private String mTeamAId;
    @SerializedName("team_b_id")
    private String mTeamBId;
    @SerializedName("venue_name")
    private String mVenueName;
    @SerializedName("person_name_referee")
    private String mPersonNameReferee;
    @SerializedName("attendance")
    private int mAttendance;
    @SerializedName("person_coach_team_a")
    private String mPersonCoachTeamA;
    @SerializedName("person_coach_team_b")
    private String mPersonCoachTeamB;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("season_name")
    private String mSeasonName;

    /**
     * These fields have no JSON key and are set by callers. mVoted, mPercentTeamA and
     * mPercentTeamB are not written to the parcel, so they reset after unparcelling.
     */
    private int mType;
    private String mVotedTeamId;
    private MatchGuess mMatchGuess;
    private boolean mVoted;
    private int mPercentTeamA;
    private int mPercentTeamB;

    public MatchInfo() {
    }

    /**
     * Match's fields are read first by super(in). These reads then follow in the same order as
     * writeToParcel.
     */
    protected MatchInfo(Parcel in) {
        super(in);
        mTeamAId = in.readString();
        mTeamBId = in.readString();
        mVenueName = in.readString();
        mPersonNameReferee = in.readString();
        mAttendance = in.readInt();
        mPersonCoachTeamA = in.readString();
        mPersonCoachTeamB = in.readString();
        mStatus = in.readString();
        mSeasonName = in.readString();
        mType = in.readInt();
        mVotedTeamId = in.readString();
        // The guess is read with MatchGuess's class loader to match writeParcelable. A null guess
        // comes back as null.
        mMatchGuess = in.readParcelable(MatchGuess.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTeamAId);
        dest.writeString(mTeamBId);
        dest.writeString(mVenueName);
        dest.writeString(mPersonNameReferee);
        dest.writeInt(mAttendance);
        dest.writeString(mPersonCoachTeamA);
        dest.writeString(mPersonCoachTeamB);
        dest.writeString(mStatus);
        dest.writeString(mSeasonName);
        dest.writeInt(mType);
        dest.writeString(mVotedTeamId);
        dest.writeParcelable(mMatchGuess, flags);
    }

    public String getTeamAId() {
        return mTeamAId;
    }

    public String getTeamBId() {
        return mTeamBId;
    }

    public String getVenueName() {
        return mVenueName;
    }

    public void setVenueName(String venueName) {
        mVenueName = venueName;
    }

    public String getPersonNameReferee() {
        return mPersonNameReferee;
    }

    public void setPersonNameReferee(String personNameReferee) {
        mPersonNameReferee = personNameReferee;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * This copies only ids, names, venue, referee, date, time, channels, logos and the voted team
     * id. Scores, period, status, attendance, coaches, guess, follow state and mVoted keep their
     * defaults in the copy.
     */
    public MatchInfo cloneBasic() {
        MatchInfo clone = new MatchInfo();
        clone.mId = mId;
        clone.mTeamAId = mTeamAId;
        clone.mTeamBId = mTeamBId;
        clone.mTeamAName = mTeamAName;
        clone.mTeamBName = mTeamBName;
        clone.mCompetitionName = mCompetitionName;
        clone.mVenueName = mVenueName;
        clone.mPersonNameReferee = mPersonNameReferee;
        clone.mStartDate = mStartDate;
        clone.mStartTime = mStartTime;
        clone.mChannels = mChannels;
        clone.mTeamALogo = mTeamALogo;
        clone.mTeamBLogo = mTeamBLogo;
        clone.mVotedTeamId = mVotedTeamId;

        return clone;
    }

    /**
     * The String overload records which team was voted for. The boolean overload only sets the
     * flag. isVoted accepts either one.
     */
    public void setVoted(String teamId) {
        mVotedTeamId = teamId;
    }

    public String getVotedTeamId() {
        return mVotedTeamId;
    }

    public void setVoted(boolean voted) {
        mVoted = voted;
    }

    public boolean isVoted() {
        // && binds before ||, so the result is true when mVoted is set or the voted team id is
        // non-empty. For example, false with "" gives false.
        return mVoted || mVotedTeamId != null && mVotedTeamId.length() > 0;
    }

    public void setPercentTeamA(int percent) {
        mPercentTeamA = percent;
    }

    public void setPercentTeamB(int percent) {
        mPercentTeamB = percent;
    }

    public MatchGuess getMatchGuess() {
        return mMatchGuess;
    }

    public void setMatchGuess(MatchGuess matchGuess) {
        mMatchGuess = matchGuess;
    }

    @Override
    public boolean isPlaying() {
        return STATUS_PLAYING.equalsIgnoreCase(mStatus);
    }

    public boolean isPlayed() {
        return STATUS_PLAYED.equalsIgnoreCase(mStatus);
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getTeamVotedName() {
        // Team A is checked first. A null voted id, or one that matches neither team, gives null.
        String name = null;
        if (mTeamAId != null && mTeamAId.equals(mVotedTeamId)) {
            name = mTeamAName;
        } else if (mTeamBId != null && mTeamBId.equals(mVotedTeamId)) {
            name = mTeamBName;
        }

        return name;
    }

    /**
     * HTML is stripped from the coach names, the team names and the venue when they are non-null.
     * The referee and competition names are left unchanged.
     */
    public void resolveEncodeTextIssue() {
        if (mPersonCoachTeamA != null) {
            mPersonCoachTeamA = Formatter.stripHtml(mPersonCoachTeamA);
        }

        if (mPersonCoachTeamB != null) {
            mPersonCoachTeamB = Formatter.stripHtml(mPersonCoachTeamB);
        }

        if (mTeamAName != null) {
            mTeamAName = Formatter.stripHtml(mTeamAName);
        }

        if (mTeamBName != null) {
            mTeamBName = Formatter.stripHtml(mTeamBName);
        }

        if (mVenueName != null) {
            mVenueName = Formatter.stripHtml(mVenueName);
        }
    }
}
