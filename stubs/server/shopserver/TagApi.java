package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tag's own page (/mzone_tag/...): its header with the viewer's follow, then the posts carrying the tag,
 * the products of those posts and the brands of those products.
 */
final class TagApi {

    private TagApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/mzone_tag/get_tag_detail", r -> detail(s, r));
        routes.put("/mzone_tag/get_show_by_tag", r -> shows(s, r));
        routes.put("/mzone_tag/get_product_by_tag", r -> products(s, r));
        routes.put("/mzone_tag/get_brand_by_tag", r -> brands(s, r));
        routes.put("/everyoneShow/banner/cat", r -> categories(s));
        routes.put("/everyoneShow/banner/special", r -> specials(s, r));
    }

    /** The categories that have a tag of their name (a tag page each). */
    private static Reply categories(Store s) {
        JsonArray list = new JsonArray();
        for (Store.Tag t : s.data.tags) {
            Store.Category c = Store.byId(s.data.categories, t.cb_tag_id, x -> x.id);
            if (c != null && c.name.equals(t.name)) {
                list.add(Reply.obj("id", c.id, "tag_name", c.name, "image_url", s.pic(c.pic)));
            }
        }
        return Reply.ok(Reply.obj("list", list));
    }

    /** The special (theme) tags, bound to no brand, country or category: /special/{page}/{size}. */
    private static Reply specials(Store s, Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (Store.Tag t : s.data.tags) {
            if (t.cb_tag_id == null || t.cb_tag_id.isEmpty()) {
                all.add(Reply.obj("id", t.id, "tag_name", t.name, "image_url", s.pic(t.image)));
            }
        }
        return page(all, Math.max(1, r.intSegment(4, 1)), Math.max(1, r.intSegment(5, 12)));
    }

    private static Reply detail(Store s, Request r) {
        Store.Tag tag = s.tag(r.p("tag_id"));
        if (tag == null) {
            return Reply.fail(0, "标签不存在");
        }
        Store.User viewer = s.viewer(r);
        boolean followed = viewer != null && CommunityApi.stateOf(s).tagsOf(viewer.uid).contains(tag.id);
        return Reply.ok(Reply.obj("tag_name", tag.name, "tag_image", s.pic(tag.image), "is_focus", followed ? "1" : "0"));
    }

    private static Reply page(Request r, List<JsonObject> all) {
        return page(all, Math.max(1, r.intP("page", 1)), Math.max(1, r.intP("size", 8)));
    }

    private static Reply page(List<JsonObject> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    private static Reply shows(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (Store.Show x : TagPageApi.showsOf(s, r.p("tag_id"))) {
            Store.User u = s.user(x.uid);
            JsonArray images = new JsonArray();
            for (Store.ShowImage img : x.images) {
                images.add(Reply.obj("image_url", s.pic(img.image)));
            }
            all.add(Reply.obj("id", x.id, "content", URLEncoder.encode(x.content, StandardCharsets.UTF_8),
                    "user_info", u == null ? null : s.userBean(u, viewer), "image_info", images));
        }
        return page(r, all);
    }

    private static List<Store.Product> productsOf(Store s, String tagId) {
        List<Store.Product> list = new ArrayList<>();
        for (Store.Show x : TagPageApi.showsOf(s, tagId)) {
            for (String id : x.product_ids) {
                Store.Product p = s.product(id);
                if (p != null && !list.contains(p)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private static Reply products(Store s, Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (Store.Product p : productsOf(s, r.p("tag_id"))) {
            JsonObject bean = s.productBean(p);
            bean.add("image_url_400", bean.get("image_url"));
            all.add(bean);
        }
        return page(r, all);
    }

    private static Reply brands(Store s, Request r) {
        List<JsonObject> all = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Store.Product p : productsOf(s, r.p("tag_id"))) {
            Store.Brand b = s.brand(p.brand_id);
            if (b != null && !seen.contains(b.id)) {
                seen.add(b.id);
                all.add(Reply.obj("brand_id", b.id, "brand_name", b.name, "brand_logo", s.pic(b.logo)));
            }
        }
        return page(r, all);
    }
}
