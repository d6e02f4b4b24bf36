package shopserver;

import com.google.gson.JsonObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

    /** The state of each store (SocialApi lists the followed tags). */
    private static final Map<Store, State> STATES = new java.util.WeakHashMap<>();

    static synchronized State stateOf(Store s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        State st = stateOf(s);
        routes.put("/everyoneShow/banner/add_zan", r -> zan(s, r, true));
        routes.put("/everyoneShow/banner/cancel_zan", r -> zan(s, r, false));
        routes.put("/everyoneShow/banner/add_focus", r -> focus(s, st, r, true));
        routes.put("/everyoneShow/banner/cancel_focus", r -> focus(s, st, r, false));
        routes.put("/mzone_show_action/show_detail", r -> oldDetail(s, r));
        routes.put("/mzone_show_action/get_show_user_zan_list", r -> likers(s, r));
        routes.put("/showDetail", r -> detail(s, r));
        routes.put("/showDetailT", r -> related(s, r));
        routes.put("/mzone_show_action/del_show", r -> delete(s, r));
        routes.put("/mzone_comment/get_show_comment_list", r -> comments(s, r));
        routes.put("/mzone_comment/add_comment", r -> addComment(s, r));
        routes.put("/mzone_user/get_hot_user", r -> hotUsers(s, r));
        routes.put("/mzone_user/get_user_index", r -> userIndex(s, r));
        routes.put("/getTopicList", r -> topicList(s, r));
        routes.put("/mzone_topic/get_topic_list", r -> hotTopics(s, r));
        routes.put("/mzone_topic/get_prize_user_list", r -> prizeUsers(s, r));
        routes.put("/getTopicDetail", r -> topicDetail(s, r, r.segment(2)));
        routes.put("/mzone_topic/get_topic_detail", r -> topicDetail(s, r, r.p("topic_id")));
        routes.put("/mzone_topic/get_topic_show_list", r -> topicShows(s, r));
        for (String type : new String[]{"brand", "country", "cat", "special"}) {
            routes.put("/everyoneShow/banner/" + type + "_detail_profile", r -> tagProfile(s, st, r, type));
            routes.put("/everyoneShow/banner/" + type + "_detail_show", r -> tagShows(s, r));
            routes.put("/everyoneShow/banner/" + type + "_detail_product", r -> tagProducts(s, r, type));
        }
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

    /** A post with every comment (old detail page, ShowPhotoBean). */
    private static Reply oldDetail(Store s, Request r) {
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        JsonObject bean = SquareApi.showBean(s, show, s.viewer(r));
        bean.add("comment_list", commentList(s, show.id));
        return Reply.ok(bean);
    }

    /** A post's likers, the latest first, by page and size: {list (users), page, total_page}. */
    private static Reply likers(Store s, Request r) {
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        Store.User viewer = s.viewer(r);
        List<Store.User> users = new ArrayList<>();
        for (int i = show.zan_uids.size() - 1; i >= 0; i--) {
            Store.User u = s.user(show.zan_uids.get(i));
            if (u != null) {
                users.add(u);
            }
        }
        int size = Math.max(1, r.intP("size", 20));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(users.size(), page * size); i++) {
            list.add(s.userBean(users.get(i), viewer));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", Math.max(1, (users.size() + size - 1) / size)));
    }

    private static JsonArray commentList(Store s, String showId) {
        List<Store.Comment> comments = s.commentsOf(showId);
        comments.sort((a, b) -> b.create_time.compareTo(a.create_time));
        JsonArray list = new JsonArray();
        for (Store.Comment c : comments) {
            list.add(SquareApi.commentBean(s, c));
        }
        return list;
    }

    /** A post as the new detail page reads it (fashion.ShowPhotoBeanNew): /showDetail/{id}. */
    /** The products of those ids as a post's or a topic's product cards. */
    private static JsonArray productCards(Store s, List<String> ids) {
        JsonArray cards = new JsonArray();
        for (String id : ids) {
            Store.Product p = s.product(id);
            if (p != null) {
                Store.Brand b = s.brand(p.brand_id);
                cards.add(Reply.obj("product_id", p.id, "brand_name", b == null ? null : b.name, "name", p.name,
                        "image_url_400", s.pic(p.image), "store_price", Store.money(Store.price(p))));
            }
        }
        return cards;
    }

    private static Reply detail(Store s, Request r) {
        Store.Show show = show(s, r.segment(2));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        JsonObject bean = SquareApi.showBean(s, show, s.viewer(r));
        JsonArray products = productCards(s, show.product_ids);
        // the page shows the first three comments (it reads three whenever there are more)
        JsonArray firstComments = new JsonArray();
        for (JsonElement c : commentList(s, show.id)) {
            if (firstComments.size() < 3) {
                firstComments.add(c);
            }
        }
        return Reply.ok(Reply.obj("tab_name", "相关晒图", "image_info", bean.get("image_info"), "user_info", bean.get("user_info"),
                "create_time", show.create_time, "content", bean.get("content"), "topic_info", bean.get("topic_info"),
                "product_list", products, "zan_num", bean.get("zan_num"), "is_zan", bean.get("is_zan"), "zan_list", bean.get("zan_list"),
                "comment_num", bean.get("comment_num"), "comment_list", firstComments));
    }

    /** Posts sharing a tag or topic with the post, 10 a page: /showDetailT/{id}/{page}/{size}. */
    /** A post as a card of a two-column list: author, text, first picture, likes and the viewer's like. */
    static JsonObject showCard(Store s, Store.Show x, Store.User viewer) {
        Store.User u = s.user(x.uid);
        String pic = x.images.isEmpty() ? null : s.pic(x.images.get(0).image);
        return Reply.obj("id", x.id, "user_info", u == null ? null : s.userBean(u, viewer),
                "content", URLEncoder.encode(x.content, StandardCharsets.UTF_8),
                "image_url_info", Reply.obj("image_url", pic, "width", "600", "height", "600"),
                "zan_num", String.valueOf(x.zan_uids.size()),
                "is_zan", viewer != null && x.zan_uids.contains(viewer.uid) ? "1" : "0");
    }

    private static Reply related(Store s, Request r) {
        Store.Show show = show(s, r.segment(2));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        List<String> tags = new ArrayList<>();
        for (Store.ShowImage img : show.images) {
            for (Store.PlacedTag t : img.tags) {
                tags.add(t.tag_id);
            }
        }
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show other : s.data.shows) {
            if (other == show) {
                continue;
            }
            boolean near = false;
            for (String t : other.topic_ids) {
                near |= show.topic_ids.contains(t);
            }
            for (Store.ShowImage img : other.images) {
                for (Store.PlacedTag t : img.tags) {
                    near |= tags.contains(t.tag_id);
                }
            }
            if (near) {
                shows.add(other);
            }
        }
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        int page = Math.max(1, r.intSegment(3, 1));
        int size = Math.max(1, r.intSegment(4, 10));
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shows.size(), page * size); i++) {
            list.add(showCard(s, shows.get(i), viewer));
        }
        int totalPage = Math.max(1, (shows.size() + size - 1) / size);
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", totalPage));
    }

    /** Deletes the logged-in user's own post with its comments. */
    private static Reply delete(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        if (!viewer.uid.equals(show.uid)) {
            return Reply.fail(0, "只能删除自己的晒图");
        }
        s.data.shows.remove(show);
        s.data.comments.removeIf(c -> show.id.equals(c.show_id));
        return Reply.ok(Reply.obj("show_id", show.id));
    }

    /** A post's comments, newest first, by page and size: {comment_list, page, total_page, total_num}. */
    private static Reply comments(Store s, Request r) {
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        JsonArray all = commentList(s, show.id);
        int size = Math.max(1, r.intP("size", 18));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return Reply.ok(Reply.obj("comment_list", list, "page", page,
                "total_page", Math.max(1, (all.size() + size - 1) / size), "total_num", all.size()));
    }

    /** The longest comment taken. */
    static final int COMMENT_MAX = 140;

    /** A comment on a post by the logged-in user, replying to reply_uid when given. */
    private static Reply addComment(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒图不存在");
        }
        String text = r.p("comment").trim();
        if (text.isEmpty()) {
            return Reply.fail(0, "评论不能为空");
        }
        if (text.codePointCount(0, text.length()) > COMMENT_MAX) {
            return Reply.fail(0, "评论不能超过" + COMMENT_MAX + "字");
        }
        String replyUid = r.p("reply_uid");
        if (!replyUid.isEmpty() && s.user(replyUid) == null) {
            return Reply.fail(0, "回复的用户不存在");
        }
        Store.Comment c = new Store.Comment();
        c.id = String.valueOf(10000 + s.data.comments.size() + 1);
        while (Store.byId(s.data.comments, c.id, x -> x.id) != null) {
            c.id = String.valueOf(Integer.parseInt(c.id) + 1);
        }
        c.show_id = show.id;
        c.uid = viewer.uid;
        c.reply_uid = replyUid.isEmpty() ? null : replyUid;
        c.content = text;
        c.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        s.data.comments.add(c);
        return Reply.ok(SquareApi.commentBean(s, c));
    }

    /** Users by fans, most first, each with up to three of their posts: {list, page, total_page}. */
    private static Reply hotUsers(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        List<Store.User> users = new ArrayList<>(s.data.users);
        if (viewer != null) {
            users.remove(viewer);
        }
        users.sort((a, b) -> s.fans(b.uid) - s.fans(a.uid));
        int size = Math.max(1, r.intP("size", 10));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(users.size(), page * size); i++) {
            Store.User u = users.get(i);
            JsonArray shows = new JsonArray();
            for (Store.Show show : showsBy(s, u.uid)) {
                if (shows.size() < 3 && !show.images.isEmpty()) {
                    shows.add(Reply.obj("show_id", show.id, "image_url", s.pic(show.images.get(0).image)));
                }
            }
            list.add(Reply.obj("user_info", s.userBean(u, viewer), "show_info", shows));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", Math.max(1, (users.size() + size - 1) / size)));
    }

    private static List<Store.Show> showsBy(Store s, String uid) {
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (show.uid.equals(uid)) {
                shows.add(show);
            }
        }
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        return shows;
    }

    /** A user's page: the user and their posts by page: {user_info, show_list, page, total_page}. */
    private static Reply userIndex(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        String uid = r.p("uid");
        Store.User u = s.user(uid.isEmpty() && viewer != null ? viewer.uid : uid);
        if (u == null) {
            return Reply.fail(0, "用户不存在");
        }
        List<Store.Show> shows = showsBy(s, u.uid);
        int size = Math.max(1, r.intP("size", 12));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shows.size(), page * size); i++) {
            list.add(SquareApi.showBean(s, shows.get(i), viewer));
        }
        return Reply.ok(Reply.obj("user_info", s.userBean(u, viewer), "show_list", list, "page", page,
                "total_page", Math.max(1, (shows.size() + size - 1) / size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<Store.Show> showsOfTopic(Store s, String topicId) {
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (show.topic_ids.contains(topicId)) {
                shows.add(show);
            }
        }
        return shows;
    }

    private static JsonObject topicBean(Store s, Store.Topic t) {
        List<Store.Show> shows = showsOfTopic(s, t.id);
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        JsonArray images = new JsonArray();
        for (Store.Show show : shows) {
            if (images.size() < 3 && !show.images.isEmpty()) {
                images.add(Reply.obj("image_url", s.pic(show.images.get(0).image)));
            }
        }
        boolean ended = t.end_time != null && t.end_time.compareTo(now()) < 0;
        return Reply.obj("topic_id", t.id, "topic_name", t.name, "topic_title", t.name, "topic_image", s.pic(t.pic),
                "topic_desc", t.desc, "end_time_new", t.end_time, "is_end", ended ? "1" : "0",
                "join_num", String.valueOf(shows.size()), "topic_show_image", images);
    }

    /** The topics, running ones first, by page: /getTopicList/{page}/{size} -> {topic_info, page, total_page}. */
    private static Reply topicList(Store s, Request r) {
        List<Store.Topic> topics = new ArrayList<>(s.data.topics);
        String now = now();
        topics.sort((a, b) -> Boolean.compare(a.end_time != null && a.end_time.compareTo(now) < 0,
                b.end_time != null && b.end_time.compareTo(now) < 0));
        return topicPage(s, topics, Math.max(1, r.intSegment(2, 1)), Math.max(1, r.intSegment(3, 10)));
    }

    /** The topics with most posts first, by page (page, size) -> {topic_info, page, total_page}. */
    private static Reply hotTopics(Store s, Request r) {
        List<Store.Topic> topics = new ArrayList<>(s.data.topics);
        topics.sort((a, b) -> showsOfTopic(s, b.id).size() - showsOfTopic(s, a.id).size());
        return topicPage(s, topics, Math.max(1, r.intP("page", 1)), Math.max(1, r.intP("size", 10)));
    }

    /** A page of those topics: {topic_info, page, total_page}. */
    private static Reply topicPage(Store s, List<Store.Topic> topics, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(topics.size(), page * size); i++) {
            list.add(topicBean(s, topics.get(i)));
        }
        return Reply.ok(Reply.obj("topic_info", list, "page", page, "total_page", Math.max(1, (topics.size() + size - 1) / size)));
    }

    /** A topic's winners, each with the prize of the same place (topic_id, page, size) -> {list, page, total_page}. */
    private static Reply prizeUsers(Store s, Request r) {
        Store.Topic t = s.topic(r.p("topic_id"));
        if (t == null) {
            return Reply.fail(0, "话题不存在");
        }
        int page = Math.max(1, r.intP("page", 1));
        int size = Math.max(1, r.intP("size", 20));
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(t.prize_uids.size(), page * size); i++) {
            Store.User u = s.user(t.prize_uids.get(i));
            Store.Product prize = t.prize_goods.isEmpty() ? null
                    : s.product(t.prize_goods.get(Math.min(i, t.prize_goods.size() - 1)));
            list.add(Reply.obj("user_info", u == null ? null : s.userBean(u, viewer), "prize_name", prize == null ? null : prize.name));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", Math.max(1, (t.prize_uids.size() + size - 1) / size)));
    }

    /**
     * A topic's page: /getTopicDetail/{id} (fashion.TopicDetailBeanNew) and the older
     * /mzone_topic/get_topic_detail?topic_id (index.TopicDetailBean); tabs newest / hottest, prizes.
     */
    private static Reply topicDetail(Store s, Request r, String topicId) {
        Store.Topic t = s.topic(topicId);
        if (t == null) {
            return Reply.fail(0, "话题不存在");
        }
        Store.User viewer = s.viewer(r);
        JsonObject bean = topicBean(s, t);
        JsonArray goods = productCards(s, t.prize_goods);
        JsonArray winners = new JsonArray();
        for (String uid : t.prize_uids) {
            Store.User u = s.user(uid);
            if (u != null) {
                winners.add(s.userBean(u, viewer));
            }
        }
        String url = s.data.config.get("page_base").getAsString() + "topic/" + t.id;
        bean.addProperty("show_desc", t.desc);
        bean.addProperty("is_hot", "0");
        bean.add("tab_name", Reply.arr(java.util.Arrays.asList(
                Reply.obj("name", "最新", "is_hot", "0", "no_data_msg", "还没有人参与，快来晒一张吧"),
                Reply.obj("name", "最热", "is_hot", "1", "no_data_msg", "还没有人参与，快来晒一张吧"))));
        bean.add("prize", Reply.obj("goods", goods, "user_info", winners));
        Store.Product prize = t.prize_goods.isEmpty() ? null : s.product(t.prize_goods.get(0));
        bean.addProperty("is_prize", prize == null ? "0" : "1");
        bean.addProperty("prize_image", prize == null ? null : s.pic(prize.image));
        bean.addProperty("prize_desc", prize == null ? null : prize.name);
        bean.addProperty("end_time", t.end_time);
        bean.add("share_info", Reply.obj("copy_text", t.name + " " + url, "share_title_qq", t.name, "share_text_qq", t.desc,
                "share_pic_qq", s.pic(t.pic), "share_url_qq", url, "share_title_wx", t.name, "share_text_wx", t.desc,
                "share_zone_wx", t.desc, "share_pic_wx", s.pic(t.pic), "share_url_wx", url,
                "share_text_wb", t.name + " " + url, "share_pic_wb", s.pic(t.pic)));
        return Reply.ok(bean);
    }

    /** A topic's posts, newest first or (show_type 1) most liked first: {show_list, page, total_page}. */
    private static Reply topicShows(Store s, Request r) {
        Store.Topic t = s.topic(r.p("topic_id"));
        if (t == null) {
            return Reply.fail(0, "话题不存在");
        }
        List<Store.Show> shows = showsOfTopic(s, t.id);
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        if ("1".equals(r.p("show_type"))) {
            shows.sort((a, b) -> b.zan_uids.size() - a.zan_uids.size());
        }
        int size = Math.max(1, r.intP("size", 12));
        int page = Math.max(1, r.intP("page", 1));
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shows.size(), page * size); i++) {
            Store.Show show = shows.get(i);
            JsonObject bean = SquareApi.showBean(s, show, viewer);
            bean.add("image_url_info", Reply.obj("image_url", bean.get("image_url"), "width", "600", "height", "600"));
            list.add(bean);
        }
        return Reply.ok(Reply.obj("show_list", list, "page", page, "total_page", Math.max(1, (shows.size() + size - 1) / size)));
    }

    /** The tag pages (TagPageApi): header and tabs. */
    private static Reply tagProfile(Store s, State st, Request r, String type) {
        return TagPageApi.profile(s, st, r, type);
    }

    private static Reply tagShows(Store s, Request r) {
        return TagPageApi.shows(s, r);
    }

    private static Reply tagProducts(Store s, Request r, String type) {
        return TagPageApi.products(s, r, type);
    }
}
