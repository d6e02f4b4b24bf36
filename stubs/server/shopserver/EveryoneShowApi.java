package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The square's two-column grid (EveryoneShowFragment): its modules (NI.everyoneShow) and the photo
 * cards of a sort tab, page by page (NI.showList: /showList/{type}/{page}/{size}).
 */
final class EveryoneShowApi {

    /** The stand-in pictures are 16 x 16 (Reply.png). */
    private static final int PIC_SIDE = 16;

    private EveryoneShowApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/everyoneShow", r -> "/everyoneShow".equals(r.path) ? modules(s, r) : Reply.notFound(r.path));
        routes.put("/showList", r -> showList(s, r));
    }

    /**
     * data is an array of modules {module_type, module_name, is_more, back_image, list}: the carousel
     * (ads of the square), the quick entries (to the tag lists), the topics with most posts, the
     * users with most fans (is_focus as the viewer sees them), the sort tabs with the type showList
     * takes.
     */
    private static Reply modules(Store s, Request r) {
        JsonObject sq = s.data.square;
        Store.User viewer = s.viewer(r);
        JsonArray modules = new JsonArray();

        JsonArray ads = StartApi.ads(s, "square_carousel");
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.has("ad_pic_400") && ad.has("ad_pic")) {
                ad.add("ad_pic_400", ad.get("ad_pic"));
            }
        }
        modules.add(module("carousel", sq.get("carousel_name").getAsString(), false, ads));

        JsonArray quick = new JsonArray();
        for (JsonElement e : sq.getAsJsonArray("quick_entries")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("pic", s.pic(q.get("pic").getAsString()));
            quick.add(q);
        }
        JsonObject quickModule = module("quick_entry", null, false, quick);
        quickModule.addProperty("back_image", s.pic(sq.get("quick_back_image").getAsString()));
        modules.add(quickModule);

        int topicSize = sq.get("everyone_topic_size").getAsInt();
        List<Store.Topic> topics = new ArrayList<>(s.data.topics);
        topics.sort(Comparator.comparingInt((Store.Topic t) -> -showsOfTopic(s, t.id).size()));
        JsonArray topicItems = new JsonArray();
        for (Store.Topic t : topics.subList(0, Math.min(topicSize, topics.size()))) {
            Set<String> people = new HashSet<>();
            for (Store.Show show : showsOfTopic(s, t.id)) {
                people.add(show.uid);
            }
            topicItems.add(Reply.obj("topic_id", t.id, "topic_name", t.name, "topic_image", s.pic(t.pic),
                    "topic_join", people.size() + "人参与"));
        }
        modules.add(module("topic", sq.get("topic_name").getAsString(), topics.size() > topicSize, topicItems));

        int size = sq.get("module_size").getAsInt();
        List<Store.User> users = new ArrayList<>(s.data.users);
        users.sort(Comparator.comparingInt((Store.User u) -> -s.fans(u.uid)));
        JsonArray userItems = new JsonArray();
        for (Store.User u : users.subList(0, Math.min(size, users.size()))) {
            userItems.add(Reply.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", s.pic(u.avatar),
                    "is_focus", viewer != null && viewer.follows.contains(u.uid) ? "1" : "0"));
        }
        modules.add(module("hot_user", sq.get("user_name").getAsString(), users.size() > size, userItems));

        modules.add(module("sort", null, false, sq.getAsJsonArray("show_sorts").deepCopy()));
        return Reply.ok(modules);
    }

    private static JsonObject module(String type, String name, boolean more, JsonArray list) {
        return Reply.obj("module_type", type, "module_name", name, "is_more", more ? "1" : "0", "list", list);
    }

    private static List<Store.Show> showsOfTopic(Store s, String topicId) {
        List<Store.Show> list = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (show.topic_ids.contains(topicId)) {
                list.add(show);
            }
        }
        return list;
    }

    /**
     * The posts as cards (fashion.GuangchangShowPhotoListBean), {list, page, total_page, total_num}:
     * type "new" newest first, "hot" most liked first (then newest).
     */
    private static Reply showList(Store s, Request r) {
        String type = r.segment(2);
        Comparator<Store.Show> newest = (a, b) -> b.create_time.compareTo(a.create_time);
        Comparator<Store.Show> order;
        if ("new".equals(type)) {
            order = newest;
        } else if ("hot".equals(type)) {
            order = Comparator.comparingInt((Store.Show sh) -> -sh.zan_uids.size()).thenComparing(newest);
        } else {
            return Reply.fail(0, "没有这种排序");
        }
        int page = Math.max(1, r.intSegment(3, 1));
        int size = Math.max(1, r.intSegment(4, 10));
        List<Store.Show> shows = new ArrayList<>(s.data.shows);
        shows.sort(order);
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shows.size(), page * size); i++) {
            list.add(card(s, shows.get(i), viewer));
        }
        int totalPage = Math.max(1, (shows.size() + size - 1) / size);
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", totalPage, "total_num", shows.size()));
    }

    private static JsonObject card(Store s, Store.Show show, Store.User viewer) {
        Store.User author = s.user(show.uid);
        JsonObject image = show.images.isEmpty() ? null
                : Reply.obj("image_url", s.pic(show.images.get(0).image), "width", PIC_SIDE, "height", PIC_SIDE);
        return Reply.obj("id", show.id,
                "user_info", author == null ? null : s.userBean(author, viewer),
                "content", URLEncoder.encode(show.content, StandardCharsets.UTF_8),
                "image_url_info", image,
                "zan_num", String.valueOf(show.zan_uids.size()),
                "is_zan", viewer != null && show.zan_uids.contains(viewer.uid) ? "1" : "0");
    }
}
