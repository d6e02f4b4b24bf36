package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Shares the app reports once another app has carried them out (NI.Share_Add_share, posted by the
 * show, topic and order screens after a ShareResultEvent): each report is kept in the store's
 * share list, with who shared what, where (origin_type) and the note (ext).
 */
final class MediaApi {

    private MediaApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/share/add_share", r -> addShare(s, r));
    }

    /** Keeps one share of origin_id; answers how often it has now been shared. */
    private static Reply addShare(Store s, Request r) {
        String originId = r.p("origin_id");
        if (originId.isEmpty()) {
            return Reply.fail(0, "缺少分享对象");
        }
        Store.User viewer = s.viewer(r);
        JsonObject share = Reply.obj("origin_id", originId, "origin_type", r.p("origin_type"), "ext", r.p("ext"),
                "uid", viewer == null ? "" : viewer.uid);
        s.data.shares.add(share);
        int count = 0;
        for (JsonObject o : s.data.shares) {
            if (originId.equals(o.get("origin_id").getAsString()) && r.p("origin_type").equals(o.get("origin_type").getAsString())) {
                count++;
            }
        }
        return Reply.ok(Reply.obj("origin_id", originId, "share_num", String.valueOf(count)));
    }
}
