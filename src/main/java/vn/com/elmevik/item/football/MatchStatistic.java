/*
 * Models one statistic row of a match: a type key such as corners plus an integer value per team,
 * with an order from c_order. The default constructor tags the item with the MATCH_STATISTIC view
 * type, and mapStatisticName turns the key into a localized label. Parcelling writes the base item
 * first and then six fields, and the parcel constructor reads them back in that same order, so
 * both must change together.
 */
package vn.com.elmevik.item.football;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import vn.com.elmevik.R;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.BaseNewsItem;

public class MatchStatistic extends BaseNewsItem {
	/**
	 * JSON values of c_type; mapStatisticName maps each of these 13 keys to a string resource.
	 * TYPE_SHOTS_TOTAL is the key total_kicks.
	 */
	public static final String TYPE_ATTACKS = "attacks";
	public static final String TYPE_CORNERS = "corners";
	public static final String TYPE_DANGEROUS_ATTACKS = "dangerous_attacks";
	public static final String TYPE_FOULS = "fouls";
	public static final String TYPE_GOALS = "goals";
	public static final String TYPE_OFFSIDES = "offsides";
	public static final String TYPE_POSSESSION = "possession";
	public static final String TYPE_RED_CARDS = "red_cards";
	public static final String TYPE_SHOTS_BLOCKED = "shots_blocked";
	public static final String TYPE_SHOTS_ON_TARGET = "shots_on_target";
	public static final String TYPE_SHOTS_TOTAL = "total_kicks";
	public static final String TYPE_THROW_IN = "throw_ins";
	public static final String TYPE_YELLOW_CARDS = "yellow_cards";
	/**
	 * The match id, the c_ow_match_id string and the order are only stored and parcelled; this
	 * class exposes no getters for them.
	 */
	@SerializedName("c_match_id")
	private int mMatchId;
	@SerializedName("c_ow_match_id")
	private String mOWMatchId;
	@SerializedName("c_type")
	private String mType;
	@SerializedName("c_value_team_a")
	private int mValueTeamA;
	@SerializedName("c_value_team_b")
	private int mValueTeamB;
	@SerializedName("c_order")
	private int mOrder;

	public static final Parcelable.Creator<MatchStatistic> CREATOR = new Parcelable.Creator<MatchStatistic>() {
		@Override
		public MatchStatistic createFromParcel(Parcel in) {
			return new MatchStatistic(in);
		}

		@Override
		public MatchStatistic[] newArray(int size) {
			return new MatchStatistic[size];
		}
	};

	public MatchStatistic() {
		super();
		this.setViewType(ViewType.MATCH_STATISTIC);
	}

	/**
	 * Must call super(in) first, because the base class reads its own fields from the front of the
	 * parcel; the six fields then follow in writeToParcel's order.
	 */
	protected MatchStatistic(Parcel in) {
		super(in);
		mMatchId = in.readInt();
		mOWMatchId = in.readString();
		mType = in.readString();
		mValueTeamA = in.readInt();
		mValueTeamB = in.readInt();
		mOrder = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mMatchId);
		dest.writeString(mOWMatchId);
		dest.writeString(mType);
		dest.writeInt(mValueTeamA);
		dest.writeInt(mValueTeamB);
		dest.writeInt(mOrder);
	}

	/**
	 * A statistic row carries no article data, so this getter and the other INewsItem-style
	 * getters below return 0 or null.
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

	public int getValueTeamA() {
		return mValueTeamA;
	}

	public void setValueTeamA(int valueTeamA) {
		mValueTeamA = valueTeamA;
	}

	public int getValueTeamB() {
		return mValueTeamB;
	}

	public void setValueTeamB(int valueTeamB) {
		mValueTeamB = valueTeamB;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	/**
	 * Maps mType to a label through the Context's string resources; for example, corners gives
	 * R.string.corner. A key outside the 13 constants leaves type null, and null is returned.
	 * mType must be non-null, since switching on a null String throws NullPointerException.
	 */
	public String mapStatisticName(Context context) {
		String type = null;
		switch (mType) {
			case TYPE_ATTACKS:
				type = context.getString(R.string.attack);
				break;
			case TYPE_CORNERS:
				type = context.getString(R.string.corner);
				break;
			case TYPE_DANGEROUS_ATTACKS:
				type = context.getString(R.string.dangerous_attack);
				break;
			case TYPE_FOULS:
				type = context.getString(R.string.foul);
				break;
			case TYPE_GOALS:
				type = context.getString(R.string.goal);
				break;
			case TYPE_OFFSIDES:
				type = context.getString(R.string.offside);
				break;
			case TYPE_POSSESSION:
				type = context.getString(R.string.possession);
				break;
			case TYPE_RED_CARDS:
				type = context.getString(R.string.red_card);
				break;
			case TYPE_YELLOW_CARDS:
				type = context.getString(R.string.yellow_card);
				break;
			case TYPE_SHOTS_TOTAL:
				type = context.getString(R.string.shot_total);
				break;
			case TYPE_SHOTS_ON_TARGET:
				type = context.getString(R.string.shot_on_target);
				break;
			case TYPE_SHOTS_BLOCKED:
				type = context.getString(R.string.shots_blocks);
				break;
			case TYPE_THROW_IN:
				type = context.getString(R.string.throw_in);
				break;
		}
		return type;
	}
}
