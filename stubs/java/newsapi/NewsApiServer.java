package newsapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Stand-in for the app's news API: an HTTP server on 127.0.0.1 that answers every endpoint from the data set under
 * stubs/data (news.json, football.json, gold.json, img/) and from what it has been told (devices, users, follows),
 * computing each answer from the request. Paths are base_url / ants_base_url + the api_* strings of
 * src/main/res/values/strings.xml; a route is one line in {@link #routes()}.
 * Run alone: java -cp target/classes:&lt;gson&gt; newsapi.NewsApiServer [port] (from the project directory).
 */
public class NewsApiServer {
    public static final int DEFAULT_PORT = 18024;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static NewsApiServer sServer;

    private final HttpServer mHttp;
    private final Path mDir;
    private final long mStart = System.currentTimeMillis() / 1000;
    private final Map<String, Function<Req, Object>> mRoutes = new HashMap<>();
    final Football mFootball;
    final NewsData mNews;
    final JsonObject mGold;
    /** device_id -> device; socialType:socialId -> user; uid|rid -> followed topic. */
    final Map<String, Map<String, Object>> mDevices = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> mUsers = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> mFollows = new ConcurrentHashMap<>();
    private final AtomicInteger mFollowIds = new AtomicInteger();

    /** A request: its parameters (query and form body, decoded and trimmed), the base URL it came to, the time. */
    static final class Req {
        final Map<String, String> mParams;
        final String mBase;
        final long mNow = System.currentTimeMillis() / 1000;

        Req(Map<String, String> params, String base) {
            mParams = params;
            mBase = base;
        }

        String s(String key) {
            return mParams.get(key);
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(mParams.get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private NewsApiServer(int port, Path dir) throws IOException {
        mDir = dir;
        mFootball = new Football(read("football.json"), mStart);
        mNews = new NewsData(read("news.json"), mFootball, mStart);
        mGold = read("gold.json");
        routes();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool());
        mHttp.start();
    }

    /** Starts the server on the port (once per port in a process) with the data under stubs/data. */
    public static synchronized NewsApiServer start(int port) throws IOException {
        if (sServer != null && sServer.port() == port) return sServer;
        stop();
        sServer = new NewsApiServer(port, Path.of(System.getProperty("newsapi.data", "stubs/data")));
        return sServer;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.mHttp.stop(0);
            sServer = null;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        NewsApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("News API on http://127.0.0.1:" + s.port() + "/ (data " + s.mDir.toAbsolutePath() + ")");
    }

    private JsonObject read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(mDir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** The handler table: path -> answer. */
    private void routes() {
        mRoutes.put("api/list_category", this::listCategory);
        mRoutes.put("api/hot_tags", this::hotTags);
        mRoutes.put("api/tag_news", this::tagNews);
        mRoutes.put("api/tag_related", r -> GroupApi.related(this, r));
        mRoutes.put("api/team_tournaments", r -> GroupApi.tournaments(this, r));
        mRoutes.put("api/list_news", r -> page(r, "list_news", mNews.find(a -> true, false)));
        mRoutes.put("api/hot_news", r -> page(r, "hot_news", mNews.find(a -> a.hot(), true)));
        // MỚI NHẤT: page 1 of the list whose next pages the app asks of api/list_news (page, rows_per_page 10)
        mRoutes.put("api/hot_news_newest", mRoutes.get("api/list_news"));
        mRoutes.put("api/hot_videos", r -> page(r, "hot_videos", mNews.find(a -> a.type() == 2, true)));
        mRoutes.put("api/new_videos", r -> page(r, "new_videos", mNews.find(a -> a.type() == 2, false)));
        mRoutes.put("api/news_detail", this::newsDetail);
        mRoutes.put("api/soccer_detail", this::soccerDetail);
        mRoutes.put("api/soccer_match_detail", this::matchDetail);
        mRoutes.put("api/user_check_follow_tag", this::checkFollowTag);
        mRoutes.put("api/ttcb_gold", this::gold);
        mRoutes.put("ants/update_device", this::updateDevice);
        mRoutes.put("ants/follow_me", this::followMe);
        mRoutes.put("api/follow", r -> FollowApi.follow(this, r));
        mRoutes.put("api/unfollow", r -> FollowApi.unfollow(this, r));
        mRoutes.put("save_user", this::saveUser);
        FootballApi football = new FootballApi(mFootball, mNews);
        mRoutes.put("api/ltd_kq", football::ltdKq);
        mRoutes.put("api/rank", football::rank);
        mRoutes.put("api/list_competition", football::competitions);
        mRoutes.put("api/football_related", football::related);
        mRoutes.put("api/match_guess", football::guesses);
        mRoutes.put("api/vote", football::vote);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = decode(ex.getRequestURI().getRawPath()).trim().replaceAll("^/+", "");
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            params.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(params, "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/");
            Function<Req, Object> route = mRoutes.get(path.endsWith("/save_user") ? "save_user" : path);
            if (path.startsWith("img/") && path.indexOf("..") < 0 && Files.isRegularFile(mDir.resolve(path))) {
                body = Files.readAllBytes(mDir.resolve(path));
                type = "image/png";
            } else if (path.startsWith("video/")) {
                // a minimal MP4 header: enough for a link to answer, not a playable video
                body = new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
                type = "video/mp4";
            } else if (route != null) {
                body = GSON.toJson(route.apply(req)).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = GSON.toJson(obj("status", 0, "msg", "Không tìm thấy: " + path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(obj("status", 0, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Splits on & and the first =, decodes %XX (a + stays a +) and trims, so a trailing "\n" or %0A is dropped. */
    static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!k.isEmpty()) m.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)).trim());
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The APIItem header (status 1 = found) with the data. */
    Map<String, Object> item(Req r, boolean ok, Object data) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return obj("status", ok ? 1 : 0, "begin_time", f.format(new Date(r.mNow * 1000)),
                "end_time", f.format(new Date()), "security_type", "0", "security_key", "", "data", data);
    }

    /** Page "page" (from 1) of "rows_per_page" rows (default rows; 0 = all). */
    static <T> List<T> page(Req r, List<T> l, int rows) {
        int page = Math.max(1, r.i("page", 1)), n = r.i("rows_per_page", rows);
        if (n <= 0) return l;
        int from = Math.min(l.size(), (page - 1) * n);
        return l.subList(from, Math.min(l.size(), from + n));
    }

    private Object page(Req r, String key, List<NewsData.Article> l) {
        Map<String, Object> item = item(r, true, obj(key, mNews.news(page(r, l, 10), r.mBase, r.mNow)));
        item.put("page", Math.max(1, r.i("page", 1)));
        return list(item);
    }

    /** all_cats=yes: every category; otherwise the home ones. -> CategoryData {header, data: {list_category}} */
    private Object listCategory(Req r) {
        List<Object> cats = new ArrayList<>();
        for (JsonObject c : mNews.mCats) {
            if ("yes".equals(r.s("all_cats")) || c.has("home") && c.get("home").getAsBoolean()) {
                cats.add(mNews.category(c, r.mBase));
            }
        }
        return item(r, true, obj("list_category", cats));
    }

    /** category_id (> 0: that category and its children), type_sort (1 random, 2 by name), page, rows_per_page. */
    private Object hotTags(Req r) {
        int cat = r.i("category_id", 0);
        List<NewsData.Tag> tags = new ArrayList<>();
        for (NewsData.Tag t : mNews.mTags.values()) {
            JsonObject c = mNews.category(t.cat());
            if (cat <= 0 || t.cat() == cat || c.has("parent") && c.get("parent").getAsInt() == cat) tags.add(t);
        }
        if (r.i("type_sort", 0) == 1) Collections.shuffle(tags);
        Collator vi = Collator.getInstance(new Locale("vi"));
        if (r.i("type_sort", 0) == 2) tags.sort((a, b) -> vi.compare(a.name(), b.name()));
        List<Object> out = new ArrayList<>();
        for (NewsData.Tag t : page(r, tags, 0)) out.add(mNews.hotTag(t, r.mBase));
        return list(item(r, true, obj("hot_tags", out)));
    }

    /**
     * object_type 1 category (with its children), 2 tag, 3 event; id; content_type (> 0: that type only); page;
     * rows_per_page.
     */
    private Object tagNews(Req r) {
        int type = r.i("object_type", 1), id = r.i("id", 0), content = r.i("content_type", 0);
        JsonObject c = mNews.category(id), e = mNews.event(id);
        NewsData.Tag tag = mNews.mTags.get(id);
        List<NewsData.Article> l = mNews.find(a -> (content <= 0 || a.type() == content) && (type == 1
                ? mNews.inCategory(a, id) : type == 2 ? mNews.hasTag(a, id) : a.event() == id), false);
        String name = type == 1 ? (c != null ? c.get("name").getAsString() : null)
                : type == 2 ? (tag != null ? tag.name() : null) : e != null ? e.get("name").getAsString() : null;
        return list(item(r, name != null, obj("tag_name", name,
                "tag_profile_image", r.mBase + "img/v" + id % 2 + ".png",
                "share_link", r.mBase + (type == 1 ? "category/" : type == 2 ? "tag/" : "event/") + id,
                "tag_news", mNews.news(page(r, l, 10), r.mBase, r.mNow))));
    }

    /** news_id, category_id -> [{header, data: {new_detail}}]; an unknown id gives status 0 and no new_detail. */
    private Object newsDetail(Req r) {
        NewsData.Article a = mNews.mById.get(r.i("news_id", 0));
        return list(item(r, a != null, obj("new_detail", a == null ? null
                : mNews.detail(a, r.i("category_id", 0), r.mBase, r.mNow))));
    }

    /** id: an article id or a match id -> {header, data: NewsDetailData}. */
    private Object soccerDetail(Req r) {
        int id = r.i("id", 0);
        NewsData.Article a = mNews.mById.getOrDefault(id, mNews.mById.get(Football.newsId(id)));
        return item(r, a != null, a == null ? null : mNews.detailData(a, r.mBase, r.mNow));
    }

    /** match_id -> [{header, data: {match_info, match_events, match_lineups, match_statistics}}]. */
    private Object matchDetail(Req r) {
        Football.Match m = mFootball.mById.get(r.i("match_id", 0));
        return list(item(r, m != null, m == null ? null : mFootball.detail(m, r.mNow, r.mBase)));
    }

    /** tag_id (uid optional: that user only) -> {header, data: {tag_id, is_follow 1/0}} from the recorded follows. */
    private Object checkFollowTag(Req r) {
        int tag = r.i("tag_id", 0), uid = r.i("uid", Integer.MIN_VALUE);
        boolean followed = false;
        for (Map<String, Object> f : mFollows.values()) {
            followed |= (tag + "_2_1").equals(f.get("rid")) && (uid == Integer.MIN_VALUE || f.get("uid").equals(uid));
        }
        return item(r, true, obj("tag_id", tag, "is_follow", followed ? 1 : 0));
    }

    /** Gold prices of today and yesterday, moving with the date. -> [{header, data: GoldNewsGroupItem}] */
    private Object gold(Req r) {
        LocalDate today = Instant.ofEpochSecond(r.mNow).atZone(mFootball.mZone).toLocalDate();
        Map<String, Object> info = new LinkedHashMap<>();
        for (int d = 0; d < 2; d++) {
            LocalDate day = today.minusDays(d);
            List<Object> boxes = new ArrayList<>();
            int p = 0;
            for (JsonElement prov : mGold.getAsJsonArray("provinces")) {
                List<Object> rows = new ArrayList<>();
                for (JsonElement t : mGold.getAsJsonArray("types")) {
                    JsonArray g = t.getAsJsonArray();
                    // Each day's selling price is the base price from gold.json plus an offset
                    // worked out from the date and the province, not from any price feed as a real
                    // gold-price service would use: (dayOfYear * 37 + p * 11) % 21 gives 0..20,
                    // and times 50 minus 500 gives -500..+500 in steps of 50; for example, day 10
                    // and province 0 give 370 % 21 = 13, so 13 * 50 - 500 = +150, and the buying
                    // price is that sell minus the type's fixed spread.
                    int sell = g.get(1).getAsInt() + (day.getDayOfYear() * 37 + p * 11) % 21 * 50 - 500;
                    rows.add(obj("ma_vang", g.get(0).getAsString(),
                            "mua_vao", String.format(Locale.GERMANY, "%,d", sell - g.get(2).getAsInt()),
                            "ban_ra", String.format(Locale.GERMANY, "%,d", sell)));
                }
                boxes.add(obj("ten_tinh_thanh", prov.getAsString(), "gia_vang_data", rows));
                p++;
            }
            info.put(d == 0 ? "gia_vang_hom_nay" : "gia_vang_hom_qua", obj("box_name",
                    mGold.getAsJsonArray("box").get(d).getAsString(), "tab_title", mGold.getAsJsonArray("tab").get(d)
                            .getAsString() + String.format(" (%02d/%02d)", day.getDayOfMonth(), day.getMonthValue()),
                    "box_data", boxes));
        }
        return list(item(r, true, obj("id", 40000, "name", mGold.get("name").getAsString(), "object_type", 0,
                "gold_info", info)));
    }

    /** device_id, device_info (JSON with the token), uid -> {status, code, user}: the device's user, if any. */
    private Object updateDevice(Req r) {
        String id = r.s("device_id");
        if (id == null || id.isEmpty()) return obj("status", false, "code", -1, "user", null);
        Map<String, Object> old = mDevices.get(id);
        int uid = r.i("uid", 0) > 0 ? r.i("uid", 0) : old != null ? (Integer) old.get("uid") : 0;
        Map<String, Object> user = null;
        for (Map<String, Object> u : mUsers.values()) if (u.get("uid").equals(uid)) user = u;
        JsonElement token = json(r.s("device_info")).get("token");
        mDevices.put(id, obj("uid", user != null ? uid : 0, "info", r.s("device_info"), "time", r.mNow));
        if (user != null && token != null) user.put("token", token);
        return obj("status", true, "code", old == null ? 1 : 2, "user", user);
    }

    /** rids "rid_objecttype_followtype,...", uid -> FollowResponse {status, msg, follows}: the follows recorded. */
    private Object followMe(Req r) {
        int uid = r.i("uid", 0);
        List<Object> out = new ArrayList<>();
        for (String rid : (r.s("rids") == null ? "" : r.s("rids")).split(",")) {
            if (rid.trim().matches("\\d+_\\d+_\\d+")) out.add(follow(r, uid, rid.trim()));
        }
        return obj("status", !out.isEmpty(), "msg", "Đã theo dõi " + out.size() + " chủ đề", "follows", out);
    }

    /** Records that uid follows rid (once): the FollowedTopic, named after the match, tag, event or category. */
    Map<String, Object> follow(Req r, int uid, String rid) {
        return mFollows.computeIfAbsent(uid + "|" + rid, k -> {
            String[] p = rid.split("_");
            int id = Integer.parseInt(p[0]);
            Football.Match m = p[2].equals("2") ? mFootball.mById.get(id) : null;
            NewsData.Tag tag = p[1].equals("2") ? mNews.mTags.get(id) : null;
            JsonObject e = p[1].equals("3") ? mNews.event(id) : null, c = mNews.category(id);
            Map<String, Object> f = m != null ? obj("fName", mFootball.team(m.mA) + " - " + mFootball.team(m.mB),
                    "fImage", Football.logo(r.mBase, m.mA), "fUrl", r.mBase + "news/" + Football.newsId(id))
                    : tag != null ? obj("fName", tag.name(),
                    "fImage", mNews.hotTag(tag, r.mBase).get("tag_avatar_image"))
                    : e != null ? obj("fName", e.get("name").getAsString(),
                    "fImage", mNews.eventItem(e, r.mBase).get("event_img"))
                    : c != null ? obj("fName", c.get("name").getAsString(),
                    "fImage", mNews.category(c, r.mBase).get("category_image")) : obj();
            f.putIfAbsent("fUrl", r.mBase + (tag != null ? "tag/" : e != null ? "event/" : "category/") + id);
            f.putAll(obj("dateTime", r.mNow, "fColor", "#1e88e5", "uid", uid, "id", mFollowIds.incrementAndGet(), "rid", rid,
                    "type", m != null ? 2 : 1));
            return f;
        });
    }

    /** The user save: data (User JSON), device (JSON) -> {status, code, user}; a user is socialType + socialId. */
    private synchronized Object saveUser(Req r) {
        JsonObject u = json(r.s("data")), device = json(r.s("device"));
        if (!u.has("socialId")) return obj("status", false, "code", -1, "user", null);
        String key = u.get("socialType") + ":" + u.get("socialId");
        Map<String, Object> old = mUsers.get(key), user = new LinkedHashMap<>();
        u.entrySet().forEach(e -> user.put(e.getKey(), e.getValue()));
        // the app sends the name URL-encoded (UserManager.parseFromFacebookResult)
        if (u.has("fullname") && u.get("fullname").isJsonPrimitive()) {
            user.put("fullname", decode(u.get("fullname").getAsString().replace("+", " ")));
        }
        user.putAll(obj("uid", old != null ? old.get("uid") : 1001 + mUsers.size(),
                "dateCreated", old != null ? old.get("dateCreated") : r.mNow, "lastLogin", r.mNow, "appId", 1));
        mUsers.put(key, user);
        if (device.has("id")) {
            mDevices.put(device.get("id").getAsString(), obj("uid", user.get("uid"), "info", r.s("device")));
        }
        return obj("status", true, "code", old == null ? 1 : 2, "user", user);
    }

    private static JsonObject json(String s) {
        try {
            JsonElement e = s == null ? null : JsonParser.parseString(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
