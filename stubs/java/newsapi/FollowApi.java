package newsapi;

import java.util.Map;

import static newsapi.NewsApiServer.list;
import static newsapi.NewsApiServer.obj;

/**
 * Following one item and unfollowing it, for a user the server has an account for (save_user): api/follow and
 * api/unfollow, recorded with the batch follows of ants/follow_me.
 */
final class FollowApi {
    private FollowApi() {
    }

    /** uid, rids "rid_objecttype_followtype" -> FollowResponse {status, msg, follows}; status false: no such user. */
    static Object follow(NewsApiServer s, NewsApiServer.Req r) {
        int uid = r.i("uid", 0);
        String rid = r.s("rids") == null ? "" : r.s("rids");
        if (!hasUser(s, uid)) {
            return obj("status", false, "msg", "Tài khoản không tồn tại", "follows", list());
        }
        if (!rid.matches("\\d+_\\d+_\\d+")) {
            return obj("status", true, "msg", "Chủ đề không hợp lệ: " + rid, "follows", list());
        }
        return obj("status", true, "msg", "Đã theo dõi", "follows", list(s.follow(r, uid, rid)));
    }

    /** uid, fid -> {status, msg}: the user's follow with that id is dropped; status false: no such user. */
    static Object unfollow(NewsApiServer s, NewsApiServer.Req r) {
        int uid = r.i("uid", 0), fid = r.i("fid", 0);
        if (!hasUser(s, uid)) {
            return obj("status", false, "msg", "Tài khoản không tồn tại");
        }
        boolean found = s.mFollows.values().removeIf(f -> f.get("uid").equals(uid) && f.get("id").equals(fid));
        return obj("status", true, "msg", found ? "Đã bỏ theo dõi" : "Không theo dõi chủ đề này");
    }

    private static boolean hasUser(NewsApiServer s, int uid) {
        for (Map<String, Object> u : s.mUsers.values()) {
            if (u.get("uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }
}
