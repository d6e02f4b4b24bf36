package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The photo square (GuangChangFragment): its modules (NI.Mzone_Index_Get_index), the newest posts
 * (NI.Mzone_Index_Get_Show_list; with product_id the posts of one product, NI.getSunPicData) and
 * the posts of the people the user follows (NI.Mzone_Foucs_Get_Focus_Show_index).
 */
final class SquareApi {

    private SquareApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/mzone_index/get_index_v2", r -> modules(s, r));
        routes.put("/mzone_index/get_show_list", r -> showList(s, r));
        routes.put("/mzone_focus/get_focus_show_index", r -> focusList(s, r));
    }

    /**
     * data is an array of modules: the carousel, the tags most used on posts, the users with most
     * fans, the topics with most posts; each module names its entries and whether "more" shows.
     */
    private static Reply modules(Store s, Request r) {
        JsonObject sq = s.data.square;
        int size = sq.get("module_size").getAsInt();
        JsonArray modules = new JsonArray();

        modules.add(module("carousel_figure_module", sq.get("carousel_name").getAsString(),
                StartApi.ads(s, "square_carousel"), false));

        List<Store.Tag> tags = new ArrayList<>(s.data.tags);
        tags.sort(Comparator.comparingInt((Store.Tag t) -> -tagUses(s, t.id)));
        JsonArray tagItems = new JsonArray();
        for (Store.Tag t : tags.subList(0, Math.min(size, tags.size()))) {
            tagItems.add(Reply.obj("ad_type", "tag", "tag_id", t.id, "cb_tag_id", t.cb_tag_id,
                    "tag_name", t.name, "tag_image", s.pic(t.image)));
        }
        modules.add(module("hot_label_module", sq.get("tag_name").getAsString(), tagItems, tags.size() > size));

        List<Store.User> users = new ArrayList<>(s.data.users);
        users.sort(Comparator.comparingInt((Store.User u) -> -s.fans(u.uid)));
        JsonArray userItems = new JsonArray();
        for (Store.User u : users.subList(0, Math.min(size, users.size()))) {
            userItems.add(Reply.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", s.pic(u.avatar)));
        }
        modules.add(module("hot_user_module", sq.get("user_name").getAsString(), userItems, users.size() > size));

        List<Store.Topic> topics = new ArrayList<>(s.data.topics);
        topics.sort(Comparator.comparingInt((Store.Topic t) -> -topicUses(s, t.id)));
        JsonArray topicItems = new JsonArray();
        for (Store.Topic t : topics.subList(0, Math.min(size, topics.size()))) {
            topicItems.add(Reply.obj("ad_type", "topic", "topic_id", t.id, "h5_name", t.name, "ad_pic", s.pic(t.pic)));
        }
        modules.add(module("hot_topic_module", sq.get("topic_name").getAsString(), topicItems, topics.size() > size));
        return Reply.ok(modules);
    }

    private static JsonObject module(String type, String name, JsonArray list, boolean more) {
        return Reply.obj("module_type", type, "module_name", name,
                "more", Reply.obj("is_show", more), "data", Reply.obj("list", list));
    }

    private static int tagUses(Store s, String tagId) {
        int n = 0;
        for (Store.Show show : s.data.shows) {
            for (Store.ShowImage img : show.images) {
                for (Store.PlacedTag t : img.tags) {
                    if (tagId.equals(t.tag_id)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    private static int topicUses(Store s, String topicId) {
        int n = 0;
        for (Store.Show show : s.data.shows) {
            if (show.topic_ids.contains(topicId)) {
                n++;
            }
        }
        return n;
    }

    /** The newest posts, a page of them; product_id keeps the posts that show that product. */
    private static Reply showList(Store s, Request r) {
        String productId = r.p("product_id");
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (productId.isEmpty() || show.product_ids.contains(productId)) {
                shows.add(show);
            }
        }
        return page(s, r, shows);
    }

    /** The posts of the people the logged-in user follows; refused when not logged in. */
    private static Reply focusList(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (viewer.follows.contains(show.uid)) {
                shows.add(show);
            }
        }
        return page(s, r, shows);
    }

    /** {list, page, total_page, total_num} of the posts, newest first, by page and size asked. */
    static Reply page(Store s, Request r, List<Store.Show> shows) {
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        int size = Math.max(1, r.intP("size", 8));
        int total = shows.size();
        int totalPage = Math.max(1, (total + size - 1) / size);
        int page = Math.max(1, r.intP("page", 1));
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            list.add(showBean(s, shows.get(i), viewer));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", totalPage, "total_num", total));
    }

    /** A post as the square shows it (guangchang.ShowPhotoBean). */
    static JsonObject showBean(Store s, Store.Show show, Store.User viewer) {
        Store.User author = s.user(show.uid);
        JsonArray images = new JsonArray();
        JsonArray allTags = new JsonArray();
        for (Store.ShowImage img : show.images) {
            JsonArray placed = new JsonArray();
            for (Store.PlacedTag pt : img.tags) {
                Store.Tag tag = s.tag(pt.tag_id);
                JsonObject t = Reply.obj("tag_id", pt.tag_id, "cb_tag_id", tag == null ? null : tag.cb_tag_id,
                        "tag_name", tag == null ? null : tag.name, "x_axis", pt.x, "y_axis", pt.y, "is_left", pt.is_left);
                placed.add(t);
                allTags.add(t.deepCopy());
            }
            images.add(Reply.obj("image_url", s.pic(img.image), "tag_info", placed));
        }
        JsonArray topics = new JsonArray();
        for (String id : show.topic_ids) {
            Store.Topic t = s.topic(id);
            if (t != null) {
                topics.add(Reply.obj("topic_id", t.id, "topic_name", t.name));
            }
        }
        JsonArray products = new JsonArray();
        for (String id : show.product_ids) {
            Store.Product p = s.product(id);
            if (p != null) {
                products.add(s.productBean(p));
            }
        }
        JsonArray zans = new JsonArray();
        for (String uid : show.zan_uids) {
            Store.User u = s.user(uid);
            if (u != null) {
                zans.add(Reply.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", s.pic(u.avatar)));
            }
        }
        List<Store.Comment> comments = s.commentsOf(show.id);
        comments.sort((a, b) -> b.create_time.compareTo(a.create_time));
        JsonArray latest = new JsonArray();
        for (Store.Comment c : comments.subList(0, Math.min(2, comments.size()))) {
            latest.add(commentBean(s, c));
        }
        String firstPic = show.images.isEmpty() ? null : s.pic(show.images.get(0).image);
        String name = author == null ? "" : author.nick_name;
        String url = s.data.config.get("page_base").getAsString() + "show/" + show.id;
        JsonObject share = Reply.obj("show_id", show.id, "copy_text", show.content + " " + url,
                "share_title_qq", name + "的晒图", "share_text_qq", show.content, "share_pic_qq", firstPic, "share_url_qq", url,
                "share_title_wx", name + "的晒图", "share_text_wx", show.content, "share_zone_wx", show.content,
                "share_pic_wx", firstPic, "share_url_wx", url,
                "share_text_wb", show.content + " " + url, "share_pic_wb", firstPic, "share_text_sms", show.content + " " + url);
        return Reply.obj(
                "id", show.id,
                "show_id", show.id,
                "image_url", firstPic,
                "user_info", author == null ? null : s.userBean(author, viewer),
                "create_time", show.create_time,
                "content", URLEncoder.encode(show.content, StandardCharsets.UTF_8),
                "topic_info", topics,
                "image_info", images,
                "tag_info", allTags,
                "product_count", String.valueOf(products.size()),
                "product_list", products,
                "zan_num", String.valueOf(show.zan_uids.size()),
                "is_zan", viewer != null && show.zan_uids.contains(viewer.uid) ? "1" : "0",
                "zan_list", zans,
                "comment_num", String.valueOf(comments.size()),
                "comment_msg", comments.size() > 2 ? "查看全部" + comments.size() + "条评论" : null,
                "comment_list", latest,
                "share_info", share);
    }

    /** A comment (CommentsBean); its text URL-encoded as the post's is. */
    static JsonObject commentBean(Store s, Store.Comment c) {
        Store.User u = s.user(c.uid);
        Store.User to = s.user(c.reply_uid);
        return Reply.obj("comment_id", c.id, "content", URLEncoder.encode(c.content, StandardCharsets.UTF_8), "create_time", c.create_time,
                "uid", c.uid, "uname", u == null ? null : u.nick_name, "nick_name", u == null ? null : u.nick_name,
                "avatar", u == null ? null : s.pic(u.avatar),
                "reply_uid", to == null ? null : to.uid, "reply_uname", to == null ? null : to.nick_name,
                "reply_nick_name", to == null ? null : to.nick_name);
    }
}
