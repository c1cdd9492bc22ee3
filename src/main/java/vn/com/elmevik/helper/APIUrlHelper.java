package vn.com.elmevik.helper;

import android.content.Context;

import java.util.HashMap;

import vn.com.elmevik.R;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.data.UrlBuilder;

/**
 * Builds the API URLs for callers that hold no Context, from the application context that init
 * keeps. Until init has run every URL is empty.
 */
public class APIUrlHelper {

    private static final String TOURNAMENT_ID = "tournament_id";

    private static Context sContext;

    /**
     * Called once at start, next to Setting.init and DBAccess.init. Only the application context
     * is kept.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The table of a competition: base_url + api_rank?tournament_id=.
     */
    public static String getRank(int tournamentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TOURNAMENT_ID, String.valueOf(tournamentId));
        return build(R.string.api_rank, params);
    }

    /**
     * The matches of one day: type 4800 fixtures or 4810 results, date yyyy-MM-dd, tournament 0
     * for every competition.
     */
    public static String getLTDKQ(int type, int tournamentId, String date) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Params.TYPE, String.valueOf(type));
        params.put(TOURNAMENT_ID, String.valueOf(tournamentId));
        params.put(Params.DATE, date);
        return build(R.string.api_ltd_kq, params);
    }

    /**
     * Whether a tag is followed: api_user_check_follow_tag?tag_id=.
     */
    public static String getCheckFollowTag(int tagId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tag_id", String.valueOf(tagId));
        return build(R.string.api_user_check_follow_tag, params);
    }

    private static String build(int api, HashMap<String, String> params) {
        return new UrlBuilder().build(sContext, R.string.base_url, api, params);
    }
}
