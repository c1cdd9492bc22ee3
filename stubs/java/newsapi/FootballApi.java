package newsapi;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static newsapi.NewsApiServer.list;
import static newsapi.NewsApiServer.obj;

/**
 * The football screens' endpoints: matches of a day by competition, tables, the competition list, the football
 * category's related groups and the match votes (kept per match: team A, draw "0", team B).
 */
final class FootballApi {
    private final Football mFootball;
    private final NewsData mNews;
    private final Map<Integer, int[]> mVotes = new ConcurrentHashMap<>();

    FootballApi(Football football, NewsData news) {
        mFootball = football;
        mNews = news;
    }

    private static Map<String, Object> item(NewsApiServer.Req r, boolean ok, Object data) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return obj("status", ok ? 1 : 0, "begin_time", f.format(new Date(r.mNow * 1000)),
                "end_time", f.format(new Date()), "security_type", "0", "security_key", "", "data", data);
    }

    /**
     * type 4800 (fixtures: every match of the day) or 4810 (results: the played ones), tournament_id (0 = all),
     * date yyyy-MM-dd -> [{header, data: {list_competition: [Tournament]}}]; a competition without matches that day
     * comes with an empty list. A bad date gives status 0.
     */
    Object ltdKq(NewsApiServer.Req r) {
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(r.s("date")));
        } catch (DateTimeParseException e) {
            return list(item(r, false, null));
        }
        int comp = r.i("tournament_id", 0);
        boolean results = r.i("type", 4800) == 4810;
        List<Object> out = new ArrayList<>();
        for (int c = 1; c <= 2; c++) {
            if (comp > 0 && comp != c) continue;
            List<Object> matches = new ArrayList<>();
            for (Football.Match m : mFootball.mMatches) {
                if (m.mComp == c && day.equals(Instant.ofEpochSecond(m.mStart).atZone(mFootball.mZone).toLocalDate())
                        && (!results || m.status(r.mNow).equals("Played"))) {
                    matches.add(mFootball.match(m, r.mNow, r.mBase));
                }
            }
            out.add(competition(c, r.mBase, matches));
        }
        return list(item(r, !out.isEmpty(), obj("list_competition", out)));
    }

    private Map<String, Object> competition(int c, String base, List<Object> matches) {
        Map<String, Object> m = obj("competition_id", c, "competition_name", mFootball.competition(c),
                "competition_order", c, "competition_logo_img", base + "img/v" + (c - 1) + ".png");
        if (matches != null) m.put("matches", matches);
        return m;
    }

    /** The competitions (no matches) -> {header, data: {list_competition: [Tournament]}}. */
    Object competitions(NewsApiServer.Req r) {
        int n = mFootball.mJson.getAsJsonArray("competitions").size();
        List<Object> out = new ArrayList<>();
        for (int c = 1; c <= n; c++) out.add(competition(c, r.mBase, null));
        return item(r, true, obj("list_competition", out));
    }

    /** tournament_id, rank_type (home / away / total) -> [{header, data: {rank: [Rank]}}]; empty for an unknown one. */
    Object rank(NewsApiServer.Req r) {
        int comp = r.i("tournament_id", 0);
        boolean known = comp >= 1 && comp <= mFootball.mJson.getAsJsonArray("competitions").size();
        return list(item(r, known, obj("rank", known ? mFootball.rank(comp, r.s("rank_type"), r.mNow, r.mBase)
                : list())));
    }

    /** The football category's related groups (BoxData keys) -> [{header, data: TagRelatedData}]. */
    Object related(NewsApiServer.Req r) {
        int cat = Football.CAT;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("most_readed_news", mNews.news(NewsData.first(mNews.find(a -> mNews.inCategory(a, cat), true), 4),
                r.mBase, r.mNow));
        d.put("list_video", mNews.news(NewsData.first(mNews.find(a -> a.type() == 2, true), 4), r.mBase, r.mNow));
        d.put("same_category_news", mNews.news(NewsData.first(mNews.find(a -> mNews.inCategory(a, cat)
                && a.match() == 0, false), 5), r.mBase, r.mNow));
        d.put("others_news", mNews.news(NewsData.first(mNews.find(a -> !mNews.inCategory(a, cat), false), 4),
                r.mBase, r.mNow));
        List<Object> tags = new ArrayList<>(), cats = new ArrayList<>();
        for (NewsData.Tag t : mNews.mTags.values()) if (t.cat() == cat) tags.add(mNews.hotTag(t, r.mBase));
        for (var c : mNews.mCats) if (c.get("id").getAsInt() != cat) cats.add(mNews.category(c, r.mBase));
        d.putAll(obj("category_hot_tags", tags, "other_list_category", cats, "list_box_name",
                list(mNews.mJson.get("box"))));
        return list(item(r, true, d));
    }

    /** match_id -> {header, data: MatchGuess}: the votes so far. */
    Object guesses(NewsApiServer.Req r) {
        Football.Match m = mFootball.mById.get(r.i("match_id", 0));
        return item(r, m != null, m == null ? null : guess(m, 0));
    }

    /**
     * match_id, team_id (team A's, "0" for a draw, team B's) -> {header, data: MatchGuess with result_code 1 and the
     * new counts}; another team or an unknown match counts nothing and gives result_code 0.
     */
    synchronized Object vote(NewsApiServer.Req r) {
        Football.Match m = mFootball.mById.get(r.i("match_id", 0));
        String team = r.s("team_id");
        int k = m == null ? -1 : ("" + (101 + m.mA)).equals(team) ? 0 : "0".equals(team) ? 1
                : ("" + (101 + m.mB)).equals(team) ? 2 : -1;
        if (k >= 0) mVotes.computeIfAbsent(m.mId, x -> new int[3])[k]++;
        return item(r, k >= 0, m == null ? null : guess(m, k >= 0 ? 1 : 0));
    }

    private Map<String, Object> guess(Football.Match m, int code) {
        int[] v = mVotes.getOrDefault(m.mId, new int[3]);
        String[] teams = {"" + (101 + m.mA), "0", "" + (101 + m.mB)};
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 3; i++) out.add(obj("match_id", m.mId, "team_id", teams[i], "vote", v[i]));
        return obj("result_code", code, "match_guess", out);
    }
}
