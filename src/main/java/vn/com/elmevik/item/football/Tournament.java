/*
 * Groups a competition's matches under its id, name, order and logo, and prepares those matches
 * for display. getData loads the list, then links each match back to its tournament with the date
 * type. resolveHeader and resolveFooter mark the first and last match, and resolveFollowed reads
 * the topic database to tag followed matches. Each of these steps does nothing for a tournament
 * with no matches. Parcelling writes the base item first, then this class's own fields, with the
 * matches as a typed list.
 */
package vn.com.elmevik.item.football;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.db.DBAccess;
import vn.com.elmevik.db.TopicDB;
import vn.com.elmevik.item.APIItem;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.data.DataLoader;
import vn.com.elmevik.loader.data.UrlBuilder;
import vn.com.elmevik.util.Formatter;

public class Tournament extends APIItem {
    public static final int ALL_TOURNAMENT_ID = -1;

    @SerializedName("competition_id")
    private int mId;
    @SerializedName("competition_name")
    private String mName;
    @SerializedName("matches")
    private List<Match> mMatches;
    @SerializedName("competition_order")
    private int mOrder;
    @SerializedName("competition_logo_img")
    private String mLogo;

    public Tournament() {
        super();
    }

    /**
     * Blocking: loads the team's competitions with their matches (api_team_tournaments, no
     * params; answer as TournamentResponse) and gives their matches the date type of the team's
     * match list.
     * Null when the request fails.
     */
    public static List<Tournament> getData(Context context) {
        String url = new UrlBuilder().build(context, R.string.base_url, R.string.api_team_tournaments, null);
        // An empty URL from the builder means no request is made, and null is returned, the same
        // as a failed load.
        if (url.length() < 1) return null;
        TournamentResponse response = DataLoader.loadData(url, TournamentResponse.class);
        List<Tournament> items = response != null ? response.getTournamentList() : null;
        if (items != null) {
            for (Tournament item : items) {
                item.resolveTournament();
            }
        }
        return items;
    }

    /**
     * super(in) reads the base fields first. The matches come back through Match.CREATOR, and a
     * list written as null reads back as null.
     */
    protected Tournament(Parcel in) {
        super(in);
        mId = in.readInt();
        mName = in.readString();
        mMatches = in.createTypedArrayList(Match.CREATOR);
        mOrder = in.readInt();
        mLogo = in.readString();
    }

    public boolean hasMatchData() {
        return mMatches != null && mMatches.size() > 0;
    }

    /**
     * Marks only the first match, index 0. With a single match, the header and the footer land on
     * the same item.
     */
    public void resolveHeader() {
        if (hasMatchData()) {
            mMatches.get(0).setTournament(this);
            mMatches.get(0).setHeader();
        }
    }

    /**
     * Sets every match to DATE_TYPE and points it back at this tournament; getData calls this for
     * each loaded tournament.
     */
    public void resolveTournament() {
        if (hasMatchData()) {
            for (int i = 0; i < mMatches.size(); i++) {
                mMatches.get(i).setTypeMatch(Match.DATE_TYPE);
                mMatches.get(i).setTournament(this);
            }
        }
    }

    /**
     * Marks the last match, index size minus one (index 2 of three), as the last item.
     */
    public void resolveFooter() {
        if (hasMatchData()) {
            mMatches.get(mMatches.size() - 1).setTournament(this);
            mMatches.get(mMatches.size() - 1).setLastItem(true);
        }
    }

    public List<Match> getMatches() {
        return mMatches;
    }

    public String getName() {
        return mName;
    }

    public String getLogo() {
        return mLogo;
    }

    public int getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeTypedList(mMatches);
        dest.writeInt(mOrder);
        dest.writeString(mLogo);
    }

    public static final Parcelable.Creator<Tournament> CREATOR = new Parcelable.Creator<Tournament>() {
        @Override
        public Tournament createFromParcel(Parcel in) {
            return new Tournament(in);
        }

        @Override
        public Tournament[] newArray(int size) {
            return new Tournament[size];
        }
    };

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    /**
     * Needs the topic database, and nothing changes when DBAccess gives none. For each non-null
     * match, both team names are rewritten through Formatter.stripHtml, and a followed topic is
     * looked up by the match id. When one exists, its id is stored on the match through
     * setFollowing.
     */
    public void resolveFollowed() {
        if (hasMatchData()) {
            TopicDB db = DBAccess.getInstance().getTopicDb();
            if (db != null) {
                for (Match match : mMatches) {
                    if (match != null) {
                        match.setTeamAName(Formatter.stripHtml(match.getTeamAName()));
                        match.setTeamBName(Formatter.stripHtml(match.getTeamBName()));

                        FollowedTopic followedTopic = db.getFollowedTopicByOriginalId(match.getId());
                        if (followedTopic != null) {
                            match.setFollowing(followedTopic.getId());
                        }
                    }
                }
            }
        }
    }
}
