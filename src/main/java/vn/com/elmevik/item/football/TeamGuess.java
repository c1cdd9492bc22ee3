/*
 * Holds one vote record for a match: a match id, a team id kept as a string, and a vote number. It
 * can be parcelled or bound from JSON keys, and its INewsItem getters return 0 or null.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.INewsItem;

public class TeamGuess implements INewsItem {

    @SerializedName("match_id")
    private int mMatchId;
    /**
     * The team id is a String here, unlike Rank's int team id. Comparing the two needs a
     * conversion, for example "12" against 12.
     */
    @SerializedName("team_id")
    private String mTeamId;
    @SerializedName("vote")
    private int mVote;

    /**
     * The only constructor reads the match id, team id and vote in the order writeToParcel writes
     * them, so both sides must stay aligned.
     */
    protected TeamGuess(Parcel in) {
        mMatchId = in.readInt();
        mTeamId = in.readString();
        mVote = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMatchId);
        dest.writeString(mTeamId);
        dest.writeInt(mVote);
    }

    public static final Parcelable.Creator<TeamGuess> CREATOR = new Parcelable.Creator<TeamGuess>() {
        @Override
        public TeamGuess createFromParcel(Parcel in) {
            return new TeamGuess(in);
        }

        @Override
        public TeamGuess[] newArray(int size) {
            return new TeamGuess[size];
        }
    };

    /**
     * Returns 0, not the match id or the team id.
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

    public int getMatchId() {
        return mMatchId;
    }

    public void setMatchId(int matchId) {
        mMatchId = matchId;
    }

    public String getTeamId() {
        return mTeamId;
    }

    public void setTeamId(String teamId) {
        mTeamId = teamId;
    }

    public int getVote() {
        return mVote;
    }

    public void setVote(int vote) {
        mVote = vote;
    }
}
