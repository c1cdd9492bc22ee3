/*
 * Holds one football match as parsed by Gson from the JSON keys named in the annotations, listed
 * through BaseNewsItem and followed through IFollowable. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order, after the superclass part. Follow state lives in
 * mFollowingId/mFollowing. setFollowing and setUnFollowed change both fields together.
 * resolveFollowed fills that state from the TopicDB record stored under the match id. The other
 * members are plain accessors for list and detail screens.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.helper.follow.IFollowable;
import vn.com.elmevik.item.BaseNewsItem;
import vn.com.elmevik.item.favorite.FollowedTopic;

public class Match extends BaseNewsItem implements IFollowable {

    /**
     * These are the values seen in mMatchPeriod. isPlaying checks only the two half codes,
     * ignoring case.
     */
    public static final String MATCH_PENDING = "Fixture";
    public static final String MATCH_H1 = "1H";
    public static final String MATCH_H2 = "2H";
    public static final String MATCH_HT = "HT";
    public static final String MATCH_END = "FT";
    public static final int DATE_TYPE = 1000;
    /**
     * Android calls this to rebuild a Match from a Parcel through the protected constructor below.
     */
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
    /**
     * Gson fills annotated fields from the JSON keys shown. Fields without an annotation hold
     * state that the client sets itself.
     */
    @SerializedName("match_id")
    protected int mId;
    @SerializedName("team_a_name")
    protected String mTeamAName;
    @SerializedName("team_b_name")
    protected String mTeamBName;
    @SerializedName("start_date")
    protected String mStartDate;
    /**
     * Scores are kept as the strings received, so they are not parsed into numbers here. toString
     * prints them as they are.
     */
    @SerializedName("fs_a")
    protected String mFsA;
    @SerializedName("fs_b")
    protected String mFsB;
    @SerializedName("match_period")
    protected String mMatchPeriod;
    @SerializedName("hot_status")
    protected int mHotStatus;
    @SerializedName("competition_id")
    protected int mCompetitionId;
    @SerializedName("competition_name")
    protected String mCompetitionName;
    @SerializedName("team_a_logo")
    protected String mTeamALogo;
    @SerializedName("team_b_logo")
    protected String mTeamBLogo;
    @SerializedName("start_time")
    protected String mStartTime;
    @SerializedName("channel_narrative")
    protected String mChannels;
    @SerializedName("minute")
    protected int mMinute;
    @SerializedName("minute_extra")
    protected int mMinuteExtras;
    @SerializedName("news_id")
    protected int mNewsId;
    @SerializedName("category_id")
    protected int mCategoryId;
    /**
     * This is the id of the FollowedTopic record while followed. It is 0 after setUnFollowed.
     */
    protected int mFollowedId;
    protected boolean mFollowing;
    /**
     * This marks the item as the last in its list. It is set only by setLastItem and is carried
     * through the parcel.
     */
    protected boolean mIsLast;
    private int mTypeMatch;
    /**
     * The tournament is set only through setTournament and is not written to the parcel, so it is
     * null after unparcelling.
     */
    protected Tournament mTournament;

    public Match() {
    }

    /**
     * The reads must mirror writeToParcel exactly, starting with super(in) because the superclass
     * wrote its part first. If two reads of the same type are swapped, values are silently
     * exchanged. A type mismatch shifts every later field.
     */
    protected Match(Parcel in) {
        super(in);
        mId = in.readInt();
        mTeamAName = in.readString();
        mTeamBName = in.readString();
        mStartDate = in.readString();
        mFsA = in.readString();
        mFsB = in.readString();
        mMatchPeriod = in.readString();
        mHotStatus = in.readInt();
        mCompetitionId = in.readInt();
        mCompetitionName = in.readString();
        mTeamALogo = in.readString();
        mTeamBLogo = in.readString();
        mStartTime = in.readString();
        // Booleans travel as single bytes, where 1 means true and any other byte means false.
        mIsLast = in.readByte() == 1;
        mFollowing = in.readByte() == 1;
        mFollowedId = in.readInt();
        mTypeMatch = in.readInt();
        mChannels = in.readString();
        mMinute = in.readInt();
        mMinuteExtras = in.readInt();
        mNewsId = in.readInt();
        mCategoryId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mId);
        dest.writeString(mTeamAName);
        dest.writeString(mTeamBName);
        dest.writeString(mStartDate);
        dest.writeString(mFsA);
        dest.writeString(mFsB);
        dest.writeString(mMatchPeriod);
        dest.writeInt(mHotStatus);
        dest.writeInt(mCompetitionId);
        dest.writeString(mCompetitionName);
        dest.writeString(mTeamALogo);
        dest.writeString(mTeamBLogo);
        dest.writeString(mStartTime);
        dest.writeByte((byte) (mIsLast ? 1 : 0));
        dest.writeByte((byte) (mFollowing ? 1 : 0));
        dest.writeInt(mFollowedId);
        dest.writeInt(mTypeMatch);
        dest.writeString(mChannels);
        dest.writeInt(mMinute);
        dest.writeInt(mMinuteExtras);
        dest.writeInt(mNewsId);
        dest.writeInt(mCategoryId);
    }

    @Override
    public FollowedTopic createRawFollowedTopic() {
        // This builds a FollowedTopic that has not been saved. Its name is "TeamA vs TeamB", its
        // rid is the match id, its type is match and its object type is 0.
        FollowedTopic foll = new FollowedTopic();
        foll.setName(mTeamAName + " vs " + mTeamBName);
        foll.setRid(getId());
        foll.setFollowType(FollowedTopic.FOLLOW_TYPE_MATCH);
        foll.setObjectType(0);

        return foll;
    }

    @Override
    public String generateFollowId() {
        // For example, match id 123 gives "123_0_2".
        return getId() + "_0_2";
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getName() {
        // Names are joined with " - " here, but with " vs " in createRawFollowedTopic. A null team
        // name prints as "null".
        return mTeamAName + " - " + mTeamBName;
    }

    @Override
    public boolean isFollowing() {
        return mFollowing;
    }

    @Override
    public void setFollowing(int fId) {
        mFollowedId = fId;
        mFollowing = true;
    }

    @Override
    public void setUnFollowed() {
        mFollowedId = 0;
        mFollowing = false;
    }

    @Override
    public int getFollowedId() {
        return mFollowedId;
    }

    @Override
    public int getFollowType() {
        return FollowedTopic.FOLLOW_TYPE_MATCH;
    }

    @Override
    public String getTitle() {
        return mCompetitionName;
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
        return mCategoryId;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, id 7, teams A and B and scores 2 and 1 give "7:A:B:2:1".
        return mId + ":" + mTeamAName + ":" + mTeamBName + ":" + mFsA + ":" + mFsB;
    }

    public void setTournament(Tournament t) {
        mTournament = t;
    }

    public Tournament getTournament() {
        return mTournament;
    }

    public void setHeader() {
        // This sets the inherited header flag. Nothing in this class clears it again.
        mIsHeader = true;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getTeamBName() {
        return mTeamBName;
    }

    public String getTeamAName() {
        return mTeamAName;
    }

    public String getFSA() {
        return mFsA;
    }

    public String getFSB() {
        return mFsB;
    }

    public boolean hasChannel() {
        // This is false for a null or empty channel text and true otherwise.
        return (mChannels != null && mChannels.length() > 0);
    }

    public String getChannels() {
        return mChannels;
    }

    public void setChannels(String channels) {
        mChannels = channels;
    }

    public void setTeamAName(String teamAName) {
        mTeamAName = teamAName;
    }

    public void setTeamBName(String teamBName) {
        mTeamBName = teamBName;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getMatchPeriod() {
        return mMatchPeriod;
    }

    public void setMatchPeriod(String matchPeriod) {
        mMatchPeriod = matchPeriod;
    }

    public boolean isPlaying() {
        // It is true only for "1H" or "2H", in any case. For example, "1h" gives true, while "HT",
        // "FT", "Fixture" and null give false.
        return (mMatchPeriod != null && mMatchPeriod.length() > 0 && (MATCH_H1.equalsIgnoreCase(
                mMatchPeriod) || MATCH_H2.equalsIgnoreCase(mMatchPeriod)));
    }

    public int getHotStatus() {
        return mHotStatus;
    }

    public void setHotStatus(int hotStatus) {
        mHotStatus = hotStatus;
    }

    public int getCompetitionId() {
        return mCompetitionId;
    }

    public void setCompetitionId(int competitionId) {
        mCompetitionId = competitionId;
    }

    public String getCompetitionName() {
        return mCompetitionName;
    }

    public void setCompetitionName(String competitionName) {
        mCompetitionName = competitionName;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getTeamALogo() {
        return mTeamALogo;
    }

    public void setTeamALogo(String teamALogo) {
        mTeamALogo = teamALogo;
    }

    public String getTeamBLogo() {
        return mTeamBLogo;
    }

    public void setTeamBLogo(String teamBLogo) {
        mTeamBLogo = teamBLogo;
    }

    public void setLastItem(boolean yes) {
        mIsLast = yes;
    }

    public boolean isLastItem() {
        return mIsLast;
    }

    public void resolveFollowed() {
        // This looks up the followed topic by match id and, if found, marks the match followed
        // with that record's id. When the database is unavailable or has no record, the state is
        // left as it was. It never clears an existing follow.
        TopicDB topicDB = DBAccess.getInstance().getTopicDb();
        if (topicDB != null) {
            FollowedTopic foll = topicDB.getFollowedTopicByOriginalId(getId());
            if (foll != null) {
                setFollowing(foll.getId());
            }
        }
    }

    public void setFsA(String fsA) {
        mFsA = fsA;
    }

    public void setFsB(String fsB) {
        mFsB = fsB;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int min) {
        mMinute = min;
    }

    public int getMinuteExtras() {
        return mMinuteExtras;
    }

    public void setMinuteExtras(int minEx) {
        mMinuteExtras = minEx;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int newsId) {
        mNewsId = newsId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * This is parcelled but has no JSON key, so only callers set it.
     */
    public int getTypeMatch() {return mTypeMatch;}
    public void setTypeMatch(int typeMatch) {mTypeMatch = typeMatch;}
}
