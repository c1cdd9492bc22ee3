package newsapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static newsapi.NewsApiServer.list;
import static newsapi.NewsApiServer.obj;
import static newsapi.NewsData.first;

/**
 * The category and tag pages' endpoints: the lists around a group, a team's competitions with their matches and a
 * competition's table.
 */
final class GroupApi {
    private GroupApi() {
    }

    /**
     * object_type (1 category, 2 tag (default), 3 event), id -> [TagRelatedItem {header, data: the BoxData lists
     * around the group's category, list_news, team_id (a team's tag: that team, else 0), profile_info (a profile
     * tag's biography, else null)}]; an unknown group gives status 0 and no data.
     */
    static Object related(NewsApiServer s, NewsApiServer.Req r) {
        NewsData n = s.mNews;
        int type = r.i("object_type", 2), id = r.i("id", 0);
        NewsData.Tag tag = type == 2 ? n.mTags.get(id) : null;
        Predicate<NewsData.Article> in = a -> type == 1 ? n.inCategory(a, id) : type == 2 ? n.hasTag(a, id)
                : a.event() == id;
        List<NewsData.Article> news = n.find(in, false);
        if (type == 1 ? n.category(id) == null : type == 2 ? tag == null : n.event(id) == null) {
            return list(s.item(r, false, null));
        }
        int cat = type == 1 ? id : tag != null ? tag.cat() : news.isEmpty() ? 0 : news.get(0).cat();
        JsonObject c = n.category(cat);
        int parent = c != null && c.has("parent") ? c.get("parent").getAsInt() : 0;
        Predicate<NewsData.Article> inCat = a -> n.inCategory(a, cat);
        List<Object> tags = new ArrayList<>(), cats = new ArrayList<>();
        for (NewsData.Tag t : n.mTags.values()) {
            JsonObject tc = n.category(t.cat());
            if (t.id() != id && (t.cat() == cat || tc.has("parent") && tc.get("parent").getAsInt() == cat)) {
                tags.add(n.hotTag(t, r.mBase));
            }
        }
        for (JsonObject o : n.mCats) if (o.get("id").getAsInt() != cat) cats.add(n.category(o, r.mBase));
        int team = id - 621;
        Map<String, Object> d = obj("list_news", news(n, r, first(news, 10)),
                "most_readed_news", news(n, r, first(n.find(inCat, true), 4)),
                "list_video", news(n, r, first(n.find(inCat.and(a -> a.type() == 2), true), 4)),
                "same_category_news", news(n, r, type == 1 ? list() : first(n.find(inCat.and(in.negate()), false), 5)),
                "same_parent_category_news", news(n, r, parent <= 0 ? list()
                        : first(n.find(a -> n.inCategory(a, parent) && !inCat.test(a), false), 4)),
                "cross_category_news", news(n, r, first(n.find(inCat.negate(), true), 3)),
                "others_news", news(n, r, first(n.find(inCat.negate(), false), 4)),
                "category_hot_tags", tags, "other_list_category", cats, "list_box_name", list(n.mJson.get("box")),
                "team_id", tag != null && team >= 0 && team < s.mFootball.teamCount() ? 101 + team : 0,
                "profile_info", tag != null && tag.bio() != null ? obj("biography", tag.bio()) : null);
        return list(s.item(r, true, d));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> news(NewsData n, NewsApiServer.Req r, List<?> l) {
        return n.news((List<NewsData.Article>) l, r.mBase, r.mNow);
    }

    /** team_id (optional: that team's matches only) -> TournamentResponse {header, data: {list_competition}}. */
    static Object tournaments(NewsApiServer s, NewsApiServer.Req r) {
        return s.item(r, true, obj("list_competition",
                s.mFootball.tournaments(null, 0, r.i("team_id", 0), r.mNow, r.mBase)));
    }
}
