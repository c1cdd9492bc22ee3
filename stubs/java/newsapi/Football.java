package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static newsapi.NewsApiServer.list;
import static newsapi.NewsApiServer.obj;

/**
 * Football data (stubs/data/football.json): eight teams, a league and a cup whose matches fall on days around the
 * day the server started. Status, minute, score, events and statistics follow the clock at each request.
 */
final class Football {
    static final int CAT = 48;
    static final String[] CODES = {"G", "PG", "OG", "YC", "RC", "SI", "SO"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    final JsonObject mJson;
    final List<Match> mMatches = new ArrayList<>();
    final Map<Integer, Match> mById = new LinkedHashMap<>();
    final ZoneId mZone = ZoneId.systemDefault();

    /** One match; its events are drawn once from the match id: {minute, code index, side 0/1, player}. */
    final class Match {
        final int mId, mComp, mA, mB;
        final long mStart;
        final List<int[]> mEvents = new ArrayList<>();

        Match(int id, int comp, int a, int b, long start) {
            mId = id;
            mComp = comp;
            mA = a;
            mB = b;
            mStart = start;
            Random r = new Random(id * 2654435761L);
            for (int side = 0; side < 2; side++) {
                for (int g = r.nextInt(4 - side); g > 0; g--) {
                    int c = r.nextInt(8);
                    mEvents.add(c == 0 ? new int[]{1 + r.nextInt(90), 2, 1 - side, r.nextInt(10) + 1}
                            : new int[]{1 + r.nextInt(90), c == 1 ? 1 : 0, side, 5 + r.nextInt(6)});
                }
                for (int y = 1 + r.nextInt(2); y > 0; y--) {
                    mEvents.add(new int[]{1 + r.nextInt(90), 3, side, 1 + r.nextInt(10)});
                }
                if (r.nextInt(6) == 0) mEvents.add(new int[]{46 + r.nextInt(44), 4, side, 1 + r.nextInt(10)});
                int m = 55 + r.nextInt(30);
                mEvents.add(new int[]{m, 5, side, 11 + side});
                mEvents.add(new int[]{m, 6, side, 9 + side});
            }
            mEvents.sort((x, y) -> x[0] - y[0]);
        }

        /** Minutes since kick-off: before 0 not started, 110 and more ended (half time from 47 to 62). */
        long elapsed(long now) {
            return Math.floorDiv(now - mStart, 60);
        }

        String status(long now) {
            long e = elapsed(now);
            return e < 0 ? "Fixture" : e < 110 ? "Playing" : "Played";
        }

        /** Game minute reached: -1 before kick-off, 999 after the end. */
        int minute(long now) {
            long e = elapsed(now);
            return (int) (e < 0 ? -1 : e >= 110 ? 999 : e <= 47 ? e : e <= 62 ? 45 : e - 17);
        }

        List<int[]> events(long now) {
            int m = minute(now);
            List<int[]> out = new ArrayList<>();
            for (int[] e : mEvents) if (e[0] <= m) out.add(e);
            return out;
        }

        int goals(long now, int side) {
            int n = 0;
            for (int[] e : events(now)) if (e[1] <= 2 && (e[1] == 2 ? 1 - e[2] : e[2]) == side) n++;
            return n;
        }

        String title(long now, List<String> titles) {
            String s = status(now);
            return String.format(titles.get(s.equals("Fixture") ? 0 : s.equals("Playing") ? 1 : 2), s.equals("Played")
                    ? team(mA) + " " + goals(now, 0) + "-" + goals(now, 1) + " " + team(mB)
                    : team(mA) + " - " + team(mB), competition(mComp)); // a pair meets in the league and the cup
        }
    }

    Football(JsonObject json, long t0) {
        mJson = json;
        LocalDate today = Instant.ofEpochSecond(t0).atZone(mZone).toLocalDate();
        JsonArray days = json.getAsJsonArray("league_days");
        JsonArray times = json.getAsJsonArray("league_times");
        int k = 0;
        for (int d = days.get(0).getAsInt(); d <= days.get(1).getAsInt(); d++) {
            for (int i = 0; i < 2; i++, k++) {
                // circle method: round k / 4, pair k % 4 of eight teams
                int r = k / 4, p = k % 4;
                int a = p == 0 ? 7 : (r + p) % 7, b = p == 0 ? r % 7 : (r + 7 - p) % 7;
                // the first match of today kicked off 30 minutes before the server started: it is live
                long start = d == 0 && i == 0 ? t0 - 30 * 60 : at(today.plusDays(d), times.get(i).getAsString());
                add(new Match(3001 + k, 1, a, b, start));
            }
        }
        k = 0;
        for (var c : json.getAsJsonArray("cup")) {
            JsonArray m = c.getAsJsonArray();
            add(new Match(3101 + k++, 2, m.get(1).getAsInt(), m.get(2).getAsInt(),
                    at(today.plusDays(m.get(0).getAsInt()), json.get("cup_time").getAsString())));
        }
    }

    private void add(Match m) {
        mMatches.add(m);
        mById.put(m.mId, m);
    }

    private long at(LocalDate day, String time) {
        return ZonedDateTime.of(day, LocalTime.parse(time), mZone).toEpochSecond();
    }

    int teamCount() {
        return mJson.getAsJsonArray("teams").size();
    }

    String team(int t) {
        return mJson.getAsJsonArray("teams").get(t).getAsJsonArray().get(0).getAsString();
    }

    String competition(int comp) {
        return mJson.getAsJsonArray("competitions").get(comp - 1).getAsJsonArray().get(1).getAsString();
    }

    String player(int t, int k) {
        return s("surnames", t + k * 3) + " " + s("middles", t * 2 + k) + " " + s("givens", t * 5 + k);
    }

    private String s(String key, int i) {
        JsonArray a = mJson.getAsJsonArray(key);
        return a.get(i % a.size()).getAsString();
    }

    static int newsId(int matchId) {
        return 45100 + matchId;
    }

    /** A row of a fixtures or results list (Match). */
    Map<String, Object> match(Match m, long now, String base) {
        ZonedDateTime start = Instant.ofEpochSecond(m.mStart).atZone(mZone);
        String st = m.status(now);
        int min = m.minute(now);
        boolean fixture = st.equals("Fixture");
        return obj("match_id", m.mId, "team_a_name", team(m.mA), "team_b_name", team(m.mB),
                "start_date", start.format(DATE), "start_time", start.format(TIME),
                "fs_a", fixture ? "" : "" + m.goals(now, 0), "fs_b", fixture ? "" : "" + m.goals(now, 1),
                "match_period", fixture ? "Fixture" : st.equals("Played") ? "FT" : m.elapsed(now) > 47
                        && m.elapsed(now) <= 62 ? "HT" : min > 45 ? "2H" : "1H",
                "hot_status", st.equals("Playing") ? 1 : 0, "competition_id", m.mComp,
                "competition_name", competition(m.mComp),
                "team_a_logo", logo(base, m.mA), "team_b_logo", logo(base, m.mB),
                "channel_narrative", s("channels", m.mId) + ", " + s("channels", m.mId + 1),
                "minute", Math.max(0, Math.min(min, 90)), "minute_extra", min > 90 && min < 999 ? min - 90 : 0,
                "news_id", newsId(m.mId), "category_id", CAT);
    }

    static String logo(String base, int t) {
        return base + "img/l" + t % 8 + ".png";
    }

    /** The match page's data: match_info, match_events, match_lineups, match_statistics. */
    Map<String, Object> detail(Match m, long now, String base) {
        Map<String, Object> info = match(m, now, base);
        info.putAll(obj("team_a_id", "" + (101 + m.mA), "team_b_id", "" + (101 + m.mB),
                "venue_name", mJson.getAsJsonArray("teams").get(m.mA).getAsJsonArray().get(1).getAsString(),
                "person_name_referee", player(m.mId, 7), "attendance", 5000 + m.mId * 37 % 15000,
                "person_coach_team_a", player(m.mA + 3, 19), "person_coach_team_b", player(m.mB + 3, 19),
                "status", m.status(now), "season_name", "Mùa giải " + LocalDate.now(mZone).getYear()));
        List<Object> events = new ArrayList<>();
        int i = 0;
        for (int[] e : m.events(now)) {
            int t = e[2] == 0 ? m.mA : m.mB;
            events.add(obj("event_id", m.mId * 100 + i++, "event_code", CODES[e[1]],
                    "event_name", mJson.getAsJsonObject("events").get(CODES[e[1]]).getAsString(),
                    "event_person_name", player(t, e[3]), "team_id", "" + (101 + t), "event_minute", e[0]));
        }
        List<Object> stats = new ArrayList<>();
        int min = Math.min(m.minute(now), 90);
        Random r = new Random(m.mId * 40503L + 7);
        JsonArray types = mJson.getAsJsonArray("stats");
        int[] shots = null;
        for (int k = 0; min > 0 && k < types.size(); k++) {
            int p = 35 + r.nextInt(31), q = r.nextInt(10) * min / 90, w = r.nextInt(10) * min / 90;
            int[] v = k == 0 ? new int[]{p, 100 - p} : k == 1 ? new int[]{6 + q, 4 + w}
                    : k == 2 ? new int[]{shots[0] / 2, shots[1] / 2} : k < 6 ? new int[]{q, w}
                    : k < 8 ? new int[]{count(m, now, k - 3, 0), count(m, now, k - 3, 1)}
                    : new int[]{m.goals(now, 0), m.goals(now, 1)};
            if (k == 1) shots = v;
            stats.add(obj("c_match_id", m.mId, "c_ow_match_id", "" + m.mId, "c_type", types.get(k).getAsString(),
                    "c_value_team_a", v[0], "c_value_team_b", v[1], "c_order", k + 1));
        }
        return obj("match_info", list(info), "match_events", events,
                "match_lineups", obj("team_a", lineUp(m.mA), "team_b", lineUp(m.mB)), "match_statistics", stats);
    }

    private int count(Match m, long now, int code, int side) {
        int n = 0;
        for (int[] e : m.events(now)) if (e[1] == code && e[2] == side) n++;
        return n;
    }

    /** LineUp rows: {name, type 0}; type 1 is the app's own section header. */
    private Map<String, Object> lineUp(int t) {
        List<Object> l = new ArrayList<>(), p = new ArrayList<>(), inj = new ArrayList<>();
        JsonArray pos = mJson.getAsJsonArray("positions");
        for (int k = 0; k < 16; k++) {
            Map<String, Object> row = obj("name", (k + 1) + ". " + player(t, k)
                    + (k < 11 ? " (" + pos.get(k).getAsString() + ")" : ""), "type", 0);
            (k < 11 ? l : k < 15 ? p : inj).add(row);
        }
        return obj("lineups", l, "prepares", p, "injuries", inj);
    }

    /**
     * Matches grouped by competition (Tournament: competition_id, competition_name, matches, competition_order,
     * competition_logo_img), of one day (null: all), one competition and one team (0: all).
     */
    List<Object> tournaments(LocalDate day, int comp, int team, long now, String base) {
        List<Object> out = new ArrayList<>();
        for (int c = 1; c <= 2; c++) {
            if (comp > 0 && comp != c) continue;
            List<Object> matches = new ArrayList<>();
            for (Match m : mMatches) {
                LocalDate d = Instant.ofEpochSecond(m.mStart).atZone(mZone).toLocalDate();
                if (m.mComp == c && (day == null || day.equals(d)) && (team <= 0 || 101 + m.mA == team || 101 + m.mB == team)) {
                    matches.add(match(m, now, base));
                }
            }
            if (!matches.isEmpty()) {
                out.add(obj("competition_id", c, "competition_name", competition(c), "matches", matches,
                        "competition_order", c, "competition_logo_img", base + "img/v" + (c - 1) + ".png"));
            }
        }
        return out;
    }

    /** A competition's table (Rank rows) from its played matches; type home / away / total. */
    List<Object> rank(int comp, String type, long now, String base) {
        int n = teamCount();
        int[][] t = new int[n][7]; // played, won, draw, lost, goals won, goals lost, points
        boolean[] in = new boolean[n];
        for (Match m : mMatches) {
            if (m.mComp != comp) continue;
            in[m.mA] = in[m.mB] = true;
            if (!m.status(now).equals("Played")) continue;
            for (int side = 0; side < 2; side++) {
                if ("home".equals(type) && side == 1 || "away".equals(type) && side == 0) continue;
                int[] row = t[side == 0 ? m.mA : m.mB];
                int f = m.goals(now, side), a = m.goals(now, 1 - side);
                row[0]++;
                row[f > a ? 1 : f == a ? 2 : 3]++;
                row[4] += f;
                row[5] += a;
                row[6] += f > a ? 3 : f == a ? 1 : 0;
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < n; i++) if (in[i]) order.add(i);
        order.sort((x, y) -> t[y][6] != t[x][6] ? t[y][6] - t[x][6] : t[y][4] - t[y][5] != t[x][4] - t[x][5]
                ? (t[y][4] - t[y][5]) - (t[x][4] - t[x][5]) : t[y][4] - t[x][4]);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            int k = order.get(i);
            int[] r = t[k];
            out.add(obj("competition_id", comp, "group_name", comp == 1 ? "" : "Bảng A",
                    "resultstable_type", type == null ? "total" : type, "rank", i + 1, "team_id", 101 + k,
                    "team_name", team(k), "matches_total", r[0], "matches_won", r[1], "matches_draw", r[2],
                    "matches_lost", r[3], "goals_won", r[4], "goals_lost", r[5], "points", r[6],
                    "team_logo", logo(base, k), "competition_name", competition(comp)));
        }
        return out;
    }
}
