package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The older show feed (ShowOrderFragment): the recommended posts with the accounts to follow
 * (NI.Show_Show_action_Get_show_recommend) and the posts of the people the user follows
 * (NI.Show_Show_action_Get_attention_show). data is {page, totalpage, list of ShowOrderBean[,
 * recommend_user of ContactsBean]}, newest first, by the page and size asked.
 */
final class FeedApi {

    private FeedApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/show/show_action/get_show_recommend", r -> recommend(s, r));
        routes.put("/show/show_action/get_attention_show", r -> attention(s, r));
    }

    /** Every post; with the users the viewer could follow, most fans first. */
    private static Reply recommend(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        JsonObject data = page(s, r, new ArrayList<>(s.data.shows), viewer);
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : s.data.users) {
            if (viewer == null || (!u.uid.equals(viewer.uid) && !viewer.follows.contains(u.uid))) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingInt((Store.User u) -> -s.fans(u.uid)));
        JsonArray recommend = new JsonArray();
        for (Store.User u : users) {
            recommend.add(Reply.obj("uid", u.uid, "nick_name", u.nick_name, "big_avatar", s.pic(u.avatar), "attention", 0));
        }
        data.add("recommend_user", recommend);
        return Reply.ok(data);
    }

    /** The posts of the people the logged-in user follows; refused when not logged in. */
    private static Reply attention(Store s, Request r) {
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
        return Reply.ok(page(s, r, shows, viewer));
    }

    private static JsonObject page(Store s, Request r, List<Store.Show> shows, Store.User viewer) {
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        int size = Math.max(1, r.intP("size", 8));
        int total = shows.size();
        int totalPage = Math.max(1, (total + size - 1) / size);
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            list.add(row(s, shows.get(i), viewer));
        }
        return Reply.obj("list", list, "page", page, "totalpage", totalPage);
    }

    /** A post as the feed shows it (ShowOrderBean). */
    private static JsonObject row(Store s, Store.Show show, Store.User viewer) {
        Store.User author = s.user(show.uid);
        JsonArray tags = new JsonArray();
        for (Store.ShowImage img : show.images) {
            for (Store.PlacedTag pt : img.tags) {
                Store.Tag tag = s.tag(pt.tag_id);
                if (tag != null) {
                    tags.add(Reply.obj("content", tag.name));
                }
            }
        }
        JsonArray products = new JsonArray();
        for (String id : show.product_ids) {
            Store.Product p = s.product(id);
            if (p != null) {
                products.add(s.productBean(p));
            }
        }
        String pic = show.images.isEmpty() ? null : s.pic(show.images.get(0).image);
        String name = author == null ? "" : author.nick_name;
        String url = s.data.config.get("page_base").getAsString() + "show/" + show.id;
        JsonObject share = Reply.obj("share_title_qq", name + "的晒图", "share_text_qq", show.content,
                "share_text_other_qq", show.content, "share_pic_qq", pic, "share_url_qq", url,
                "share_title_wx", name + "的晒图", "share_text_wx", show.content, "share_text_other_wx", show.content,
                "share_pic_wx", pic, "share_url_wx", url, "copy_text", show.content + " " + url);
        return Reply.obj(
                "id", show.id,
                "object_type", "1",
                "object_id", show.id,
                "user_info", author == null ? null : s.userBean(author, viewer),
                "image_url", pic,
                "image_url_water", pic,
                "intro", show.content,
                "createtime", show.create_time,
                "likeNumber", String.valueOf(show.zan_uids.size()),
                "commentNumber", String.valueOf(s.commentsOf(show.id).size()),
                "shareNumber", "0",
                "is_liked", String.valueOf(viewer != null && show.zan_uids.contains(viewer.uid)),
                "detail", tags,
                "product_list", products,
                "share", share);
    }
}
