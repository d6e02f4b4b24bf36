package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home tab's screens beyond its front page (StartApi): the sale events its ads open
 * (SingleEventActivity: NI.Activity_Get_detail, NI.Activity_Get_Event_product_list) and the country pavilions (OverSeaResultActivity and its CountryTypeFragment pages): the pavilion
 * tabs (NI.Overseas_Get_Oversea_Index_tab), one country's sections (NI.OverSea_Get_Oversea_Counrty_index:
 * carousel, good things, categories, hot recommendations, shows) and its "may like" products page by page
 * (NI.OverSea_Get_May_Like_product), all from the catalogue.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/v26_4/overseas/get_oversea_index_tab", r -> tabs(s));
        routes.put("/v26_4/overseas/get_oversea_country_index", r -> countryIndex(s, r));
        routes.put("/v26_4/overseas/get_may_like_product", r -> mayLike(s, r));
        routes.put("/v26_4/m_event/get_event_detail", r -> eventDetail(s, r));
        routes.put("/v26_4/m_event/get_event_product_list", r -> eventProducts(s, r));
    }

    /** The event the request names: by activity_id, else by eid (its event id). */
    private static JsonObject event(Store s, Request r) {
        for (JsonObject e : s.data.events) {
            if (!r.p("activity_id").isEmpty() ? r.p("activity_id").equals(str(e, "activity_id")) : r.p("eid").equals(str(e, "id"))) {
                return e;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Reply eventDetail(Store s, Request r) {
        JsonObject e = event(s, r);
        if (e == null) {
            return Reply.fail(0, "活动不存在");
        }
        return Reply.ok(Reply.obj("id", str(e, "id"), "activity_id", str(e, "activity_id"), "title", str(e, "title"),
                "desc", str(e, "desc"), "pic", s.pic(str(e, "pic")), "start_time", str(e, "start_time"),
                "end_time", str(e, "end_time"), "is_booking", "0"));
    }

    /** The event's products, sorted by order_by ({"price"|"sale": "asc"|"desc"}), page by page. */
    private static Reply eventProducts(Store s, Request r) {
        JsonObject e = event(s, r);
        if (e == null) {
            return Reply.fail(0, "活动不存在");
        }
        List<Store.Product> goods = new ArrayList<>();
        for (com.google.gson.JsonElement id : e.getAsJsonArray("product_ids")) {
            Store.Product p = s.product(id.getAsString());
            if (p != null && p.on_shelf) {
                goods.add(p);
            }
        }
        String order = r.p("order_by");
        if (!order.isEmpty()) {
            JsonObject by = Reply.GSON.fromJson(order, JsonObject.class);
            java.util.Comparator<Store.Product> cmp = null;
            if (by.has("price")) {
                cmp = java.util.Comparator.comparing(Store::price);
                cmp = "desc".equals(str(by, "price")) ? cmp.reversed() : cmp;
            } else if (by.has("sale")) {
                cmp = java.util.Comparator.comparingInt(p -> p.sold);
                cmp = "desc".equals(str(by, "sale")) ? cmp.reversed() : cmp;
            }
            if (cmp != null) {
                goods.sort(cmp);
            }
        }
        int size = Math.max(1, r.intP("size", 20));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
            list.add(s.productBean(goods.get(i)));
        }
        return Reply.ok(Reply.obj("page", page, "total_page", Math.max(1, (goods.size() + size - 1) / size), "list", list));
    }

    /** The pavilions: the countries of the catalogue; is_oversea "1" when some of its goods ship from abroad. */
    private static Reply tabs(Store s) {
        JsonArray list = new JsonArray();
        for (Store.Country c : s.data.countries) {
            boolean oversea = false;
            for (Store.Product p : productsOf(s, c.id)) {
                oversea |= p.oversea;
            }
            list.add(Reply.obj("country_id", c.id, "country_name", c.name, "is_oversea", oversea ? "1" : "0"));
        }
        return Reply.ok(Reply.obj("list", list));
    }

    /** The on-shelf products of a country, best-selling first. */
    static List<Store.Product> productsOf(Store s, String countryId) {
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf && countryId.equals(p.country_id)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> b.sold - a.sold);
        return list;
    }

    private static JsonObject module(String type, String name, JsonArray list, JsonArray products) {
        JsonObject data = Reply.obj("list", list, "product_list", products);
        return Reply.obj("module_type", type, "module_name", name, "data", data);
    }

    private static Reply countryIndex(Store s, Request r) {
        Store.Country country = s.country(r.p("country"));
        if (country == null) {
            return Reply.fail(0, "没有这个国家馆");
        }
        List<Store.Product> goods = productsOf(s, country.id);
        JsonArray carousel = new JsonArray();
        for (com.google.gson.JsonElement e : StartApi.ads(s, "oversea_carousel")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.has("country_id") && country.id.equals(ad.get("country_id").getAsString())) {
                carousel.add(ad);
            }
        }
        // the top categories its goods belong to
        Set<String> categoryIds = new LinkedHashSet<>();
        for (Store.Product p : goods) {
            Store.Category c = Store.byId(s.data.categories, p.category_id, x -> x.id);
            while (c != null && c.parent_id != null && !"0".equals(c.parent_id) && !c.parent_id.isEmpty()) {
                c = Store.byId(s.data.categories, c.parent_id, x -> x.id);
            }
            if (c != null) {
                categoryIds.add(c.id);
            }
        }
        JsonArray categories = new JsonArray();
        for (String id : categoryIds) {
            Store.Category c = Store.byId(s.data.categories, id, x -> x.id);
            categories.add(Reply.obj("category_id", c.id, "category_name", c.name,
                    "category_pic_link", s.pic(c.pic), "country_id", country.id));
        }
        JsonArray brands = new JsonArray();
        for (Store.Brand b : s.data.brands) {
            if (country.id.equals(b.country_id)) {
                brands.add(Reply.obj("ad_type", "brand", "brand_id", b.id, "brand_name", b.name, "ad_pic", s.pic(b.logo)));
            }
        }
        JsonArray products = new JsonArray();
        for (Store.Product p : goods) {
            products.add(product(s, p));
        }
        // the shows that carry its goods
        JsonArray shows = new JsonArray();
        for (Store.Show show : s.data.shows) {
            boolean carries = false;
            for (Store.Product p : goods) {
                carries |= show.product_ids.contains(p.id);
            }
            Store.User author = s.user(show.uid);
            if (carries && author != null) {
                shows.add(Reply.obj("show_id", show.id, "content", show.content,
                        "show_image", show.images.isEmpty() ? null : s.pic(show.images.get(0).image),
                        "zan_num", String.valueOf(show.zan_uids.size()),
                        "user_info", Reply.obj("uid", author.uid, "nick_name", author.nick_name, "avatar", s.pic(author.avatar))));
            }
        }
        JsonObject data = new JsonObject();
        data.add("ad_list", module("carousel_figure_module", country.name, carousel, null));
        List<JsonObject> raiders = SearchApi.raiders(s, "", country.id);
        if (!raiders.isEmpty()) {
            JsonObject goodThings = module("good_things_module", "好物推荐", Reply.arr(raiders), null);
            goodThings.add("more", Reply.obj("is_show", true));
            data.add("goods_things", goodThings);
        }
        data.add("category_list", module("oversea_category_module", "热门分类", categories, null));
        data.add("hot_recommend", module("hot_recommended_module", "热门推荐", brands, products));
        data.add("hot_show_list", module("hot_show_module", "最热晒图", shows, null));
        data.add("guess_like", Reply.obj("module_type", "may_like_module", "module_name", "猜你喜欢"));
        for (String key : data.keySet()) { // each section title's icon
            data.getAsJsonObject(key).addProperty("module_icon", s.pic("module_" + key));
        }
        return Reply.ok(data);
    }

    /** A product as the pavilion's grid reads it (TwenSixProductBean). */
    static JsonObject product(Store s, Store.Product p) {
        JsonObject bean = s.productBean(p);
        Store.Brand brand = s.brand(p.brand_id);
        Store.Country c = s.country(p.country_id);
        return Reply.obj("product_id", p.id, "name", p.name, "brand_name", brand == null ? null : brand.name,
                "image_url_400", s.pic(p.image), "store_price", bean.get("store_price").getAsString(),
                "market_price", bean.get("market_price").getAsString(), "is_nostock", bean.get("is_nostock").getAsString(),
                "country_name", c == null ? null : c.name, "sold_number", String.valueOf(p.sold));
    }

    /** One page (page, size) of the country's goods; page and total_page as the fragment counts them. */
    private static Reply mayLike(Store s, Request r) {
        List<Store.Product> goods = productsOf(s, r.p("country"));
        int size = Math.max(1, r.intP("size", 16));
        int page = Math.max(1, r.intP("page", 1));
        int totalPage = Math.max(1, (goods.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
            list.add(product(s, goods.get(i)));
        }
        return Reply.ok(Reply.obj("page", String.valueOf(page), "total_page", String.valueOf(totalPage), "list", list));
    }
}
