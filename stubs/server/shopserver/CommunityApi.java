package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community around the square: likes of posts, follows of users (object_type 1) and of tags
 * (object_type 2), the tags a user follows being kept here beside the store.
 */
final class CommunityApi {

    private CommunityApi() {
    }

    /** What the requests change beyond the data file: uid -> the tag ids the user follows. */
    static final class State {
        final Map<String, List<String>> tagFollows = new HashMap<>();

        List<String> tagsOf(String uid) {
            return tagFollows.computeIfAbsent(uid, k -> new ArrayList<>());
        }

        int tagFans(String tagId) {
            int n = 0;
            for (List<String> l : tagFollows.values()) {
                if (l.contains(tagId)) {
                    n++;
                }
            }
            return n;
        }
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        State st = new State();
        routes.put("/everyoneShow/banner/add_zan", r -> zan(s, r, true));
        routes.put("/everyoneShow/banner/cancel_zan", r -> zan(s, r, false));
        routes.put("/everyoneShow/banner/add_focus", r -> focus(s, st, r, true));
        routes.put("/everyoneShow/banner/cancel_focus", r -> focus(s, st, r, false));
    }

    static Store.Show show(Store s, String id) {
        return Store.byId(s.data.shows, id, x -> x.id);
    }

    /** Likes or unlikes a post for the logged-in user; answers the new count. */
    private static Reply zan(Store s, Request r, boolean add) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        if (add && !show.zan_uids.contains(viewer.uid)) {
            show.zan_uids.add(viewer.uid);
        } else if (!add) {
            show.zan_uids.remove(viewer.uid);
        }
        return Reply.ok(Reply.obj("show_id", show.id, "zan_num", String.valueOf(show.zan_uids.size()),
                "is_zan", add ? "1" : "0"));
    }

    /** Follows or unfollows a user (object_type 1) or a tag (2); answers the new fan count. */
    private static Reply focus(Store s, State st, Request r, boolean add) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        String id = r.p("object_id");
        List<String> list;
        if ("2".equals(r.p("object_type"))) {
            if (s.tag(id) == null) {
                return Reply.fail(0, "标签不存在");
            }
            list = st.tagsOf(viewer.uid);
        } else {
            if (s.user(id) == null) {
                return Reply.fail(0, "用户不存在");
            }
            if (id.equals(viewer.uid)) {
                return Reply.fail(0, "不能关注自己");
            }
            list = viewer.follows;
        }
        if (add && !list.contains(id)) {
            list.add(id);
        } else if (!add) {
            list.remove(id);
        }
        int fans = "2".equals(r.p("object_type")) ? st.tagFans(id) : s.fans(id);
        JsonObject data = Reply.obj("object_id", id, "is_focus", add ? "1" : "0", "count_fans", String.valueOf(fans));
        return Reply.ok(data);
    }
}
