/*
 * Holds one row of a competition standings table: team, position, matches won, drawn and lost,
 * goal counts, points, logo and competition. Fields are filled from JSON by their SerializedName
 * keys or read back from a parcel; the parcel constructor is the only constructor. It implements
 * INewsItem, but those getters carry no standings data.
 */
package vn.com.elmevik.item.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.item.INewsItem;

public class Rank implements INewsItem {
	@SerializedName("competition_id")
	private int mCompetitionId;
	@SerializedName("group_name")
	private String mGroupName;
	/**
	 * The table type from resultstable_type is stored and returned as-is, with no check against a
	 * fixed set.
	 */
	@SerializedName("resultstable_type")
	private String mType;
	@SerializedName("rank")
	private int mRank;
	@SerializedName("team_id")
	private int mTeamId;
	@SerializedName("team_name")
	private String mTeamName;
	/**
	 * Match counts are stored as sent and are not cross-checked; nothing here makes the total
	 * equal won plus drawn plus lost, as with 10 total from 6 won, 2 drawn and 2 lost.
	 */
	@SerializedName("matches_total")
	private int mMatchesTotal;
	@SerializedName("matches_draw")
	private int mMatchesDraw;
	@SerializedName("matches_lost")
	private int mMatchesLost;
	@SerializedName("matches_won")
	private int mMatchesWon;
	@SerializedName("goals_won")
	private int mGoalsWon;
	@SerializedName("goals_lost")
	private int mGoalsLost;
	@SerializedName("points")
	private int mPoints;
	@SerializedName("team_logo")
	private String mLogo;
	@SerializedName("competition_name")
	private String mCompetitionName;

	public static final Parcelable.Creator<Rank> CREATOR = new Parcelable.Creator<Rank>() {
		@Override
		public Rank createFromParcel(Parcel in) {
			return new Rank(in);
		}

		@Override
		public Rank[] newArray(int size) {
			return new Rank[size];
		}
	};

	/**
	 * Reads the 15 values in exactly the order writeToParcel writes them, with ints and strings
	 * interleaved. Adding a field means adding it at the same position in both methods, or every
	 * later value shifts.
	 */
	protected Rank(Parcel in) {
		mCompetitionId = in.readInt();
		mGroupName = in.readString();
		mType = in.readString();
		mRank = in.readInt();
		mTeamId = in.readInt();
		mTeamName = in.readString();
		mMatchesTotal = in.readInt();
		mMatchesDraw = in.readInt();
		mMatchesLost = in.readInt();
		mMatchesWon = in.readInt();
		mGoalsWon = in.readInt();
		mGoalsLost = in.readInt();
		mPoints = in.readInt();
		mLogo = in.readString();
		mCompetitionName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rank has no superclass data, so the parcel starts directly with mCompetitionId.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCompetitionId);
		dest.writeString(mGroupName);
		dest.writeString(mType);
		dest.writeInt(mRank);
		dest.writeInt(mTeamId);
		dest.writeString(mTeamName);
		dest.writeInt(mMatchesTotal);
		dest.writeInt(mMatchesDraw);
		dest.writeInt(mMatchesLost);
		dest.writeInt(mMatchesWon);
		dest.writeInt(mGoalsWon);
		dest.writeInt(mGoalsLost);
		dest.writeInt(mPoints);
		dest.writeString(mLogo);
		dest.writeString(mCompetitionName);
	}

	/**
	 * Plain setters with no range checks accept any int, including a negative rank or negative
	 * points.
	 */
	public int getCompetitionId() {
		return mCompetitionId;
	}

	public void setCompetitionId(int competitionId) {
		mCompetitionId = competitionId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		mGroupName = groupName;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public int getRank() {
		return mRank;
	}

	public void setRank(int rank) {
		mRank = rank;
	}

	public int getTeamId() {
		return mTeamId;
	}

	public void setTeamId(int teamId) {
		mTeamId = teamId;
	}

	public String getTeamName() {
		return mTeamName;
	}

	public void setTeamName(String teamName) {
		mTeamName = teamName;
	}

	public int getMatchesTotal() {
		return mMatchesTotal;
	}

	public void setMatchesTotal(int matchesTotal) {
		mMatchesTotal = matchesTotal;
	}

	public int getMatchesDraw() {
		return mMatchesDraw;
	}

	public void setMatchesDraw(int matchesDraw) {
		mMatchesDraw = matchesDraw;
	}

	public int getMatchesLost() {
		return mMatchesLost;
	}

	public void setMatchesLost(int matchesLost) {
		mMatchesLost = matchesLost;
	}

	public int getMatchesWon() {
		return mMatchesWon;
	}

	public void setMatchesWon(int matchesWon) {
		mMatchesWon = matchesWon;
	}

	public int getGoalsWon() {
		return mGoalsWon;
	}

	public void setGoalsWon(int goalsWon) {
		mGoalsWon = goalsWon;
	}

	public int getGoalsLost() {
		return mGoalsLost;
	}

	public void setGoalsLost(int goalsLost) {
		mGoalsLost = goalsLost;
	}

	public int getPoints() {
		return mPoints;
	}

	public void setPoints(int points) {
		mPoints = points;
	}

	public String getCompetitionName() {
		return mCompetitionName;
	}

	public void setCompetitionName(String competitionName) {
		mCompetitionName = competitionName;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		mLogo = logo;
	}

	/**
	 * The INewsItem getters below return 0 for numbers and null for strings. getId therefore does
	 * not give a team or competition id; use getTeamId or getCompetitionId.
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
}
