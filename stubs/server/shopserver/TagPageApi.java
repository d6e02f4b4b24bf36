package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag pages of the square (Brand / Country / Category / SpecialDetailActivity), TYPE brand | country | cat |
 * special: /everyoneShow/banner/{TYPE}_detail_profile/{id} (header and the two tabs with their chips and sorts),
 * {TYPE}_detail_show/{id}/{sort}/{page}/{size} (the posts carrying the tag) and
 * {TYPE}_detail_product/{id}/{sort}/{page}/{size}?brand_id= (the tag's products, filtered by the chip and sorted).
 * The id is the tag's id; the store id of a brand, country or category is taken for the tag of the same name whose
 * cb_tag_id it is. A brand, country or category tag lists the products of that brand, country or category (and its
 * sub-categories); a special lists the products of the posts carrying it. Chips (cat_id of the products tab): the
 * brands of the products on a category page, else their categories; the chip's id comes back as brand_id.
 * CommunityApi routes these paths here.
 */
final class TagPageApi {

    private TagPageApi() {
    }

    /** The page's tag: by tag id, else the tag standing for that brand, country or category. */
    static Store.Tag tagOf(Store s, String id, String type) {
        Store.Tag tag = s.tag(id);
        if (tag != null || id == null || id.isEmpty()) {
            return tag;
        }
        String name = "brand".equals(type) ? (s.brand(id) == null ? null : s.brand(id).name)
                : "country".equals(type) ? (s.country(id) == null ? null : s.country(id).name)
                : "cat".equals(type) ? (category(s, id) == null ? null : category(s, id).name) : null;
        for (Store.Tag t : s.data.tags) {
            if (name != null && id.equals(t.cb_tag_id) && name.equals(t.name)) {
                return t;
            }
        }
        return null;
    }

    private static Store.Category category(Store s, String id) {
        return Store.byId(s.data.categories, id, c -> c.id);
    }

    /** brand | country | cat | special, from /everyoneShow/banner/{TYPE}_detail_... */
    private static String typeOf(Request r) {
        String seg = r.segment(3);
        int cut = seg.indexOf("_detail_");
        return cut < 0 ? "" : seg.substring(0, cut);
    }

    static List<Store.Show> showsOf(Store s, String tagId) {
        List<Store.Show> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            boolean has = false;
            for (Store.ShowImage img : show.images) {
                for (Store.PlacedTag t : img.tags) {
                    has |= tagId.equals(t.tag_id);
                }
            }
            if (has) {
                shows.add(show);
            }
        }
        return shows;
    }

    /** The products on shelf a tag page of that type lists. */
    static List<Store.Product> productsOf(Store s, Store.Tag tag, String type) {
        List<Store.Product> list = new ArrayList<>();
        if ("special".equals(type)) {
            for (Store.Show show : showsOf(s, tag.id)) {
                for (String pid : show.product_ids) {
                    Store.Product p = s.product(pid);
                    if (p != null && p.on_shelf && !list.contains(p)) {
                        list.add(p);
                    }
                }
            }
            return list;
        }
        String key = tag.cb_tag_id == null ? "" : tag.cb_tag_id;
        for (Store.Product p : s.data.products) {
            boolean of;
            if ("brand".equals(type)) {
                of = key.equals(p.brand_id);
            } else if ("country".equals(type)) {
                of = key.equals(p.country_id);
            } else if ("cat".equals(type)) {
                Store.Category c = category(s, p.category_id);
                of = key.equals(p.category_id) || (c != null && key.equals(c.parent_id));
            } else {
                of = false;
            }
            if (p.on_shelf && !key.isEmpty() && of) {
                list.add(p);
            }
        }
        return list;
    }

    /** The chips of the products tab: id -> name, in the order the products bring them. */
    private static Map<String, String> chipsOf(Store s, List<Store.Product> products, String type) {
        Map<String, String> chips = new LinkedHashMap<>();
        for (Store.Product p : products) {
            if ("cat".equals(type)) {
                Store.Brand b = s.brand(p.brand_id);
                if (b != null) {
                    chips.put(b.id, b.name);
                }
            } else {
                Store.Category c = category(s, p.category_id);
                if (c != null) {
                    chips.put(c.id, c.name);
                }
            }
        }
        return chips;
    }

    private static JsonObject sortBean(String id, String name) {
        return Reply.obj("id", id, "name", name, "selected", false);
    }

    /** Header and tabs (fashion.TagBeanNew); both tabs always, the pages read tab 0 (posts) and 1 (products). */
    static Reply profile(Store s, CommunityApi.State st, Request r, String type) {
        Store.Tag tag = tagOf(s, r.segment(4), type);
        if (tag == null) {
            return Reply.fail(0, "标签不存在");
        }
        Store.User viewer = s.viewer(r);
        JsonArray chips = new JsonArray();
        for (Map.Entry<String, String> e : chipsOf(s, productsOf(s, tag, type), type).entrySet()) {
            chips.add(sortBean(e.getKey(), e.getValue()));
        }
        JsonArray tabs = new JsonArray();
        tabs.add(Reply.obj("name", "晒图", "type", "1", "cat_id", new JsonArray(),
                "sort", Reply.arr(Arrays.asList(sortBean("0", "最新"), sortBean("1", "最热")))));
        tabs.add(Reply.obj("name", "商品", "type", "2", "cat_id", chips,
                "sort", Reply.arr(Arrays.asList(sortBean("0", "综合"), sortBean("1", "销量"),
                        sortBean("2", "价格从低到高"), sortBean("3", "价格从高到低")))));
        return Reply.ok(Reply.obj("name", tag.name, "id", tag.id, "cb_tag_id", tag.cb_tag_id, "tag_name", tag.name,
                "tag_image", s.pic(tag.image), "tag_desc", tag.desc,
                "is_focus", viewer != null && st.tagsOf(viewer.uid).contains(tag.id) ? "1" : "0",
                "count_focus", String.valueOf(st.tagFans(tag.id)), "show_count", String.valueOf(showsOf(s, tag.id).size()),
                "tab_name", tabs));
    }

    /** The posts carrying the tag (TagDetailSunListBean), sort 0 newest / 1 most liked. */
    static Reply shows(Store s, Request r) {
        Store.Tag tag = tagOf(s, r.segment(4), typeOf(r));
        if (tag == null) {
            return Reply.fail(0, "标签不存在");
        }
        List<Store.Show> shows = showsOf(s, tag.id);
        shows.sort((a, b) -> b.create_time.compareTo(a.create_time));
        if ("1".equals(r.segment(5))) {
            shows.sort((a, b) -> b.zan_uids.size() - a.zan_uids.size());
        }
        int page = Math.max(1, r.intSegment(6, 1));
        int size = Math.max(1, r.intSegment(7, 10));
        Store.User viewer = s.viewer(r);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shows.size(), page * size); i++) {
            list.add(CommunityApi.showCard(s, shows.get(i), viewer));
        }
        return Reply.ok(Reply.obj("list", list, "page", String.valueOf(page),
                "total_page", String.valueOf(Math.max(1, (shows.size() + size - 1) / size))));
    }

    /**
     * The tag's products (TagDetailProductListBean, fashion.ProductBean), only those of the chip brand_id when
     * given; sort 0 as listed / 1 most sold / 2 price up / 3 price down.
     */
    static Reply products(Store s, Request r, String type) {
        Store.Tag tag = tagOf(s, r.segment(4), type);
        if (tag == null) {
            return Reply.fail(0, "标签不存在");
        }
        List<Store.Product> products = productsOf(s, tag, type);
        String chip = r.p("brand_id");
        if (chip != null && !chip.isEmpty()) {
            products.removeIf(p -> !chip.equals("cat".equals(type) ? p.brand_id : p.category_id));
        }
        String sort = r.segment(5);
        if ("1".equals(sort)) {
            products.sort((a, b) -> b.sold - a.sold);
        } else if ("2".equals(sort)) {
            products.sort((a, b) -> Store.price(a).compareTo(Store.price(b)));
        } else if ("3".equals(sort)) {
            products.sort((a, b) -> Store.price(b).compareTo(Store.price(a)));
        }
        int page = Math.max(1, r.intSegment(6, 1));
        int size = Math.max(1, r.intSegment(7, 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(products.size(), page * size); i++) {
            Store.Product p = products.get(i);
            JsonObject bean = s.productBean(p);
            Store.Brand b = s.brand(p.brand_id);
            Store.Country c = s.country(p.country_id);
            bean.addProperty("brand_name", b == null ? null : b.name);
            bean.addProperty("image_url_400", s.pic(p.image));
            bean.addProperty("country_name", c == null ? null : c.name);
            bean.addProperty("country_flag", c == null ? null : s.pic(c.pic));
            list.add(bean);
        }
        return Reply.ok(Reply.obj("list", list, "page", String.valueOf(page),
                "total_page", String.valueOf(Math.max(1, (products.size() + size - 1) / size))));
    }
}
