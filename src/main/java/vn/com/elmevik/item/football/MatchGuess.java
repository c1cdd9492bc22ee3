/*
 * Holds vote counts for a match guess as a list of TeamGuess entries, along with the result code
 * returned for a vote. Only the list goes through the parcel. The counts can be read three ways:
 * summed, looked up by team id, or read by list position. Each way returns 0 when the data is
 * missing.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.item.INewsItem;

public class MatchGuess implements INewsItem {
    public static final Parcelable.Creator<MatchGuess> CREATOR = new Parcelable.Creator<MatchGuess>() {
        @Override
        public MatchGuess createFromParcel(Parcel in) {
            return new MatchGuess(in);
        }

        @Override
        public MatchGuess[] newArray(int size) {
            return new MatchGuess[size];
        }
    };
    public static final int CODE_SUCCESS = 1;

    @SerializedName("match_guess")
    private List<TeamGuess> mTeamGuess;
    @SerializedName("result_code")
    private int mResultCode;

    protected MatchGuess(Parcel in) {
        // The list is read with TeamGuess.CREATOR to mirror writeTypedList in writeToParcel.
        // mResultCode is not restored, so it stays 0.
        mTeamGuess = in.createTypedArrayList(TeamGuess.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mTeamGuess);
    }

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

    /**
     * This adds up every entry, the draw included. For example, votes 5, 2 and 3 give 10. A null
     * list gives 0.
     */
    public int getTotalVote() {
        int total = 0;
        if (mTeamGuess != null) {
            for (TeamGuess g : mTeamGuess) {
                total += g.getVote();
            }
        }

        return total;
    }

    /**
     * This takes the vote of the first entry whose team id equals teamId. A null id, a null list
     * or no match gives 0.
     */
    public int getTeamVote(String teamId) {
        int vote = 0;
        if (teamId != null && mTeamGuess != null) {
            for (TeamGuess g : mTeamGuess) {
                if (teamId.equals(g.getTeamId())) {
                    vote = g.getVote();
                    break;
                }
            }
        }

        return vote;
    }

    /**
     * The answer to a vote; CODE_SUCCESS when it was counted. Not parcelled.
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Votes for team A and team B: entries 0 and 2 (entry 1 is the draw).
     */
    public int getVoteA() {
        return getTeamVoteWorkaround(0);
    }

    public int getVoteB() {
        return getTeamVoteWorkaround(2);
    }

    /**
     * This reads by index and returns 0 for a null list or an index out of range. For example,
     * with only two entries, getVoteB reads index 2 and gets 0.
     */
    public int getTeamVoteWorkaround(int pos) {
        if (mTeamGuess != null && pos >= 0 && pos < mTeamGuess.size()) {
            return mTeamGuess.get(pos).getVote();
        }

        return 0;
    }
}
