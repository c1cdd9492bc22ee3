package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static newsapi.NewsApiServer.list;
import static newsapi.NewsApiServer.obj;

/**
 * The news part of the data set (stubs/data/news.json): categories, hot tags, events and the articles generated from
 * each category's title templates (the football category also gets one article per match), dated back from the
 * server's start.
 */
final class NewsData {
    final JsonObject mJson;
    final Football mFootball;
    final List<JsonObject> mCats = new ArrayList<>();
    final Map<Integer, Tag> mTags = new LinkedHashMap<>();
    final List<Article> mArticles = new ArrayList<>();
    final Map<Integer, Article> mById = new LinkedHashMap<>();

    /** bio: a profile tag's biography (null for other tags). */
    record Tag(int id, String name, int cat, int order, String detail, String bio) {
    }

    /** type: 1 normal, 2 video, 3 album, 4 match; match is the match id or 0. */
    record Article(int id, int cat, int type, Tag tag, int event, int match, long date, int views, boolean hot,
                   String title) {
    }

    NewsData(JsonObject json, Football football, long t0) {
        mJson = json;
        mFootball = football;
        for (JsonElement e : json.getAsJsonArray("cats")) {
            JsonObject c = e.getAsJsonObject();
            int cat = c.get("id").getAsInt();
            mCats.add(c);
            List<Tag> tags = new ArrayList<>();
            if (cat == Football.CAT) {
                for (int t = 0; t < football.teamCount(); t++) {
                    String venue = football.mJson.getAsJsonArray("teams").get(t).getAsJsonArray().get(1).getAsString();
                    // the first team's tag (621) is also a star profile: its page is the football profile
                    tags.add(tag(621 + t, football.team(t), cat, t == 0 ? "star_profile" : "soccer_profile",
                            String.format(c.get("team_bio").getAsString(), football.team(t), venue)));
                }
            }
            for (JsonElement te : c.getAsJsonArray("tags")) {
                JsonArray a = te.getAsJsonArray();
                String detail = a.size() > 2 ? a.get(2).getAsString() : "";
                tags.add(tag(a.get(0).getAsInt(), a.get(1).getAsString(), cat, detail,
                        a.size() > 3 ? String.format(a.get(3).getAsString(), a.get(1).getAsString()) : null));
            }
            JsonArray titles = c.getAsJsonArray("titles");
            for (int i = 0; i < c.get("n").getAsInt(); i++) {
                Tag tag = tags.get(i / titles.size() % tags.size());
                int id = cat * 1000 + i + 1;
                int type = i % 5 == 2 ? 2 : i % 7 == 4 ? 3 : 1;
                add(new Article(id, cat, type, tag, event(tag.id, 0), 0, t0 - (i * 53L + cat % 37) * 60,
                        i % 3 == 0 ? 20000 + id * 7919 % 30000 : id * 7919 % 15000, i % 3 == 0,
                        String.format(titles.get(i % titles.size()).getAsString(), tag.name)));
            }
        }
        for (Football.Match m : football.mMatches) {
            int id = Football.newsId(m.mId);
            add(new Article(id, Football.CAT, 4, mTags.get(621 + m.mA), event(0, m.mComp), m.mId,
                    Math.min(m.mStart, t0) - 1800 - m.mId % 7 * 60, id * 7919 % 40000, m.mId % 2 == 0, null));
        }
    }

    private Tag tag(int id, String name, int cat, String detail, String bio) {
        Tag t = new Tag(id, name, cat, mTags.size() + 1, detail, bio);
        mTags.put(id, t);
        return t;
    }

    private void add(Article a) {
        mArticles.add(a);
        mById.put(a.id, a);
    }

    private int event(int tag, int comp) {
        for (JsonElement e : mJson.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("tags") && o.getAsJsonArray("tags").contains(new JsonPrimitive(tag))
                    || o.has("comp") && o.get("comp").getAsInt() == comp) {
                return o.get("id").getAsInt();
            }
        }
        return 0;
    }

    JsonObject event(int id) {
        for (JsonElement e : mJson.getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject category(int id) {
        for (JsonObject c : mCats) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    /** A category or one of its children. */
    boolean inCategory(Article a, int cat) {
        JsonObject c = category(a.cat);
        return a.cat == cat || c != null && c.has("parent") && c.get("parent").getAsInt() == cat;
    }

    /** The article's tag, or for a match article either team's tag. */
    boolean hasTag(Article a, int tag) {
        Football.Match m = mFootball.mById.get(a.match);
        return a.tag.id == tag || m != null && (621 + m.mA == tag || 621 + m.mB == tag);
    }

    String title(Article a, long now) {
        return a.match > 0 ? mFootball.mById.get(a.match).title(now, strings("match_titles")) : a.title;
    }

    List<String> strings(String key) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : mJson.getAsJsonArray(key)) l.add(e.getAsString());
        return l;
    }

    /** Articles matching the filter, newest first or most read first. */
    List<Article> find(Predicate<Article> filter, boolean byViews) {
        List<Article> l = new ArrayList<>();
        for (Article a : mArticles) if (filter.test(a)) l.add(a);
        l.sort(byViews ? Comparator.comparingInt((Article a) -> -a.views)
                : Comparator.comparingLong((Article a) -> -a.date));
        return l;
    }

    static String slug(String s) {
        return Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    Map<String, Object> category(JsonObject c, String base) {
        int id = c.get("id").getAsInt();
        return obj("id", id, "name", c.get("name").getAsString(), "object_type", 1, "object_type_detail", "",
                "related_object_id", "", "related_object_type", 0,
                "parent_id", c.has("parent") ? c.get("parent").getAsInt() : 0, "order", mCats.indexOf(c) + 1,
                "category_image", base + "img/l" + mCats.indexOf(c) % 8 + ".png");
    }

    Map<String, Object> hotTag(Tag t, String base) {
        return obj("id", t.id, "name", t.name, "object_type", 2, "object_type_detail", t.detail,
                "tag_id", t.id, "tag_name", t.name, "tag_order", t.order, "tag_slug", slug(t.name),
                "tag_category_id", t.cat, "tag_avatar_image", base + "img/l" + t.id % 8 + ".png",
                "tag_cover_image", base + "img/v" + t.id % 2 + ".png");
    }

    Map<String, Object> eventItem(JsonObject e, String base) {
        int id = e.get("id").getAsInt();
        return obj("id", id, "name", e.get("name").getAsString(), "object_type", 3, "event_id", id,
                "event_name", e.get("name").getAsString(), "event_img", base + "img/v" + id % 2 + ".png",
                "url", base + "event/" + id);
    }

    /** A list row (NewsItem). */
    Map<String, Object> news(Article a, String base, long now) {
        String thumb = base + "img/t" + a.id % 6 + ".png";
        Map<String, Object> m = obj("id", a.id, "title", title(a, now), "sapo", sapo(a, now),
                "summary_img_small", thumb, "summary_img_big", thumb, "summary_img_tip", thumb,
                "category_id", a.cat, "published_date", a.date, "content_type", a.type, "content_type_detail", 0,
                "view_number", a.views, "duration_time", a.type == 2 ? 60 + a.id % 240 : 0,
                "tag_id", "" + a.tag.id, "tag_name", a.tag.name, "tag_type", "2", "breaking_news_type", 0,
                "share_link", base + "news/" + a.id);
        if (a.event > 0) m.put("event", list(eventItem(event(a.event), base)));
        return m;
    }

    String sapo(Article a, long now) {
        List<String> s = strings("sapo");
        return String.format(s.get(a.id % s.size()), a.match > 0 ? title(a, now) : a.tag.name);
    }

    List<Object> news(List<Article> l, String base, long now) {
        List<Object> out = new ArrayList<>();
        for (Article a : l) out.add(news(a, base, now));
        return out;
    }

    /** The article body (ContentDetail): paragraphs, an image, video blocks, the album and the live comments. */
    Map<String, Object> content(Article a, String base, long now) {
        Map<String, Object> c = news(a, base, now);
        List<String> p = strings("paras");
        String subject = a.match > 0 ? title(a, now) : a.tag.name;
        String video = base + "video/" + a.id + "_";
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < p.size(); i++) {
            html.append("<p>").append(String.format(p.get(i), subject)).append("</p>\n");
            if (i == 0) {
                html.append("<p style=\"text-align:center\"><img src=\"").append(base).append("img/t")
                        .append((a.id + 1) % 6).append(".png\" alt=\"").append(a.tag.name).append("\"/></p>\n")
                        .append("<p style=\"text-align:center;font-style:italic\">Ảnh minh họa: ")
                        .append(a.tag.name).append("</p>\n");
            }
            if (a.type == 2 && i < 2 || a.type == 1 && a.id % 4 == 0 && i == 1) {
                html.append("<video id=\"video_").append(a.id).append('_').append(i).append("\" src=\"")
                        .append(video).append(i).append(".mp4\" poster=\"").append(base).append("img/t")
                        .append(a.id % 6).append(".png\"></video>\n");
            }
        }
        c.put("author", strings("authors").get(a.id % 4));
        if (a.type == 1 && a.id % 1000 == 2) { // an interactive piece: one embedded frame, nothing to split
            String img = base + "img/t" + a.id % 6 + ".png";
            html.setLength(0);
            html.append("<div style=\"text-align:center\" onclick=\"Android.showImage('").append(img).append("', '")
                    .append(a.tag.name).append("')\"><iframe src=\"").append(img).append("\"></iframe></div>\n");
        }
        c.put("content_detail", html.toString());
        if (a.type == 2 || a.type == 1 && a.id % 4 == 0) {
            c.put("playlist_video", list(obj("video_type", list("mp4"),
                    "link_source", list(list(video + "0.mp4", video + "1.mp4")))));
        }
        if (a.type == 3) {
            List<Object> images = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                images.add(obj("img_id", a.id * 10 + i, "img_small", base + "img/t" + (a.id + i) % 6 + ".png",
                        "img_big", base + "img/t" + (a.id + i) % 6 + ".png",
                        "event_description", "Ảnh " + (i + 1) + ": " + a.tag.name));
            }
            c.put("album_image", obj("id", a.id, "name", a.title, "object_type", 3, "tab_image", images,
                    "tab_name", list(obj("album_id", a.id, "album_name", a.title))));
        }
        if (a.match > 0) {
            Football.Match m = mFootball.mById.get(a.match);
            List<Object> comments = new ArrayList<>();
            for (int[] e : m.events(now)) {
                String who = mFootball.player(e[2] == 0 ? m.mA : m.mB, e[3]);
                String team = mFootball.team(e[2] == 0 ? m.mA : m.mB);
                comments.add(obj("minute", "" + e[0], "action", Football.CODES[e[1]],
                        "comment", "<p>" + mFootball.mJson.getAsJsonObject("events").get(Football.CODES[e[1]])
                                .getAsString() + ": " + who + " (" + team + ").</p>",
                        "video", e[1] <= 1 ? video + "0.mp4" : ""));
            }
            c.put("all_comment", comments);
        }
        return c;
    }

    /** Short rows (ShortNewsItem) of related_news and under_sapo_related_news. */
    List<Object> shortNews(List<Article> l, String base, long now) {
        List<Object> out = new ArrayList<>();
        for (Article a : l) {
            out.add(obj("news_id", a.id, "news_tile", title(a, now), "link", base + "news/" + a.id,
                    "slug_news", slug(title(a, now)), "slug_category", slug(category(a.cat).get("name").getAsString()),
                    "category_id", a.cat));
        }
        return out;
    }

    static <T> List<T> first(List<T> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    /** The lists around an article (BoxData keys), newest or most read first. */
    Map<String, List<Article>> lists(Article a, int cat) {
        JsonObject c = category(a.cat);
        int parent = c.has("parent") ? c.get("parent").getAsInt() : 0;
        Predicate<Article> other = x -> x.id != a.id;
        Map<String, List<Article>> m = new LinkedHashMap<>();
        m.put("related_news", first(find(other.and(x -> hasTag(x, a.tag.id)), false), 3));
        m.put("under_sapo_related_news", first(find(other.and(x -> x.cat == a.cat && x.tag.id != a.tag.id), true), 2));
        m.put("same_event_news", first(find(other.and(x -> a.event > 0 && x.event == a.event), false), 4));
        m.put("list_video", first(find(other.and(x -> x.type == 2), true), 4));
        m.put("same_category_news", first(find(other.and(x -> inCategory(x, cat)), false), 5));
        m.put("same_parent_category_news", first(find(other.and(x -> parent > 0 && inCategory(x, parent)
                && x.cat != a.cat), false), 4));
        m.put("cross_category_news", first(find(other.and(x -> !inCategory(x, cat)), true), 3));
        m.put("others_news", first(find(other.and(x -> !inCategory(x, cat)), false), 4));
        m.put("most_readed_news", first(find(x -> true, true), 4));
        return m;
    }

    /** new_detail of api_news_detail: the content, the lists (related ones as ShortNewsItem), categories, hot tags. */
    Map<String, Object> detail(Article a, int catId, String base, long now) {
        int cat = category(catId) != null && inCategory(a, catId) ? catId : a.cat;
        Map<String, Object> d = obj("content", content(a, base, now), "match_id", a.match);
        lists(a, cat).forEach((k, l) -> d.put(k, k.endsWith("related_news") ? shortNews(l, base, now)
                : news(l, base, now)));
        List<Object> cats = new ArrayList<>(), tags = new ArrayList<>();
        for (JsonObject o : mCats) if (o.get("id").getAsInt() != cat) cats.add(category(o, base));
        for (Tag t : mTags.values()) if (t.cat == cat) tags.add(hotTag(t, base));
        d.putAll(obj("other_list_category", cats, "category_hot_tags", tags, "list_box_name", list(mJson.get("box"))));
        return d;
    }

    /** The same article as NewsDetailData reads it (api_soccer_detail): each list is a NewsGroupItem object. */
    Map<String, Object> detailData(Article a, String base, long now) {
        Map<String, Object> d = detail(a, a.cat, base, now);
        JsonObject box = mJson.getAsJsonObject("box");
        Map<String, Object> out = obj("content", d.get("content"), "match_id", a.match,
                "list_box_name", d.get("list_box_name"));
        lists(a, a.cat).forEach((k, l) -> out.put(k, obj("name", box.get(k).getAsString(), "object_type", 1,
                "mItems", news(l, base, now), "mViewType", k.startsWith("under") ? 13 : k.endsWith("_category_news") ? 2
                        : k.equals("list_video") || k.equals("others_news") ? 5 : 4)));
        List<?> tags = (List<?>) d.get("category_hot_tags");
        out.put("category_hot_tags", obj("name", box.get("category_hot_tags").getAsString(), "hotTags", tags,
                "mViewType", tags.size() >= 6 ? 8 : 7));
        out.put("other_list_category", obj("name", box.get("other_list_category").getAsString(),
                "category_list", d.get("other_list_category"), "mViewType", 15));
        return out;
    }
}
