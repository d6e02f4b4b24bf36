/*
 * Answers the search and product-list routes from the in-memory Store. register binds each path to
 * a lambda that closes over the Store. select keeps the on-shelf products that pass the keyword
 * and the filters read from the request parameters, then sorts them, and listBean shapes each
 * product for the lists. page cuts the finished list into one page, raising page and size to at
 * least 1. The shows, users, good-product and fuzzyMatch routes take the keyword and page numbers
 * from the path segments after the route, decoding them again through keyword. A word matches when
 * the text contains it, or contains both halves of some split with at least two characters on each
 * side, checked recursively. The filter panels are built only from the products found, so a
 * section with no entries is left out, and a search that finds nothing gets an empty list of
 * sections.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Search and the product lists: the search result (NI.Search_Get_resultV26, keyword, brand,
 * category, country, stock and price filters, sort by price / sales / new, pages), its filter
 * panel (Search_Filter_result), the suggestions (fuzzyMatch), the searches of shows, users and
 * good things (searchShowResult, searchUserResult, searchGoodProductResult) and a country's good things.
 */
final class SearchApi {

    private SearchApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/v26_4/search/search_result_v26", r -> result(s, r));
        routes.put("/v26_4/search/search_filter_result", r -> filter(s, r));
        routes.put("/fuzzyMatch", r -> fuzzy(s, r));
        routes.put("/searchShowResult", r -> shows(s, r, segments(r, "/searchShowResult"), null));
        routes.put("/searchShowBrandResult", r -> {
            List<String> seg = segments(r, "/searchShowBrandResult");
            return shows(s, r, seg.size() > 1 ? seg.subList(1, seg.size()) : seg, seg.isEmpty() ? null : seg.get(0));
        });
        routes.put("/searchUserResult", r -> users(s, r));
        routes.put("/searchGoodProductResult", r -> {
            List<String> seg = segments(r, "/searchGoodProductResult");
            return Reply.ok(page(raiders(s, seg.isEmpty() ? "" : seg.get(0), ""), intAt(seg, 1, 1), intAt(seg, 2, 20)));
        });
        routes.put("/v26_4/m_raider/get_country_raider_list",
                r -> Reply.ok(page(raiders(s, "", r.p("country_id")), r.intP("page", 1), r.intP("size", 10))));
        routes.put("/v26_4/screening/screening_list", r -> screening(s, r));
        routes.put("/v26_4/screening/get_product_by_filter", r -> byFilter(s, r));
    }

    // ---- matching ----------------------------------------------------------------------------

    /** The keyword as typed: the app may send it URL-encoded once more than the transport does. */
    static String keyword(String raw) {
        String k = raw == null ? "" : raw.trim();
        if (k.contains("%")) {
            try {
                k = URLDecoder.decode(k, "UTF-8");
            } catch (Exception ignored) {
                // not encoded after all
            }
        }
        return k.trim();
    }

    /** What a product is found by: its name, brand, categories (with the parent) and country. */
    static String searchText(Store s, Store.Product p) {
        StringBuilder sb = new StringBuilder(p.name);
        Store.Brand b = s.brand(p.brand_id);
        if (b != null) {
            sb.append(' ').append(b.name);
        }
        for (Store.Category c : categoryPath(s, p.category_id)) {
            sb.append(' ').append(c.name);
        }
        Store.Country c = s.country(p.country_id);
        if (c != null) {
            sb.append(' ').append(c.name);
        }
        return sb.toString();
    }

    /** A word matches when the text holds it, or holds each of two parts it splits into (2+ chars each). */
    static boolean matches(String text, String word) {
        if (word.isEmpty() || text.contains(word)) {
            return true;
        }
        for (int i = 2; i <= word.length() - 2; i++) {
            if (matches(text, word.substring(0, i)) && matches(text, word.substring(i))) {
                return true;
            }
        }
        return false;
    }

    static boolean matchesKeyword(Store s, Store.Product p, String keyword) {
        String text = searchText(s, p);
        for (String part : keyword.split("\\s+")) {
            if (!matches(text, part)) {
                return false;
            }
        }
        return true;
    }

    /** The category and its parents, nearest first. */
    static List<Store.Category> categoryPath(Store s, String id) {
        List<Store.Category> path = new ArrayList<>();
        Store.Category c = category(s, id);
        while (c != null && !path.contains(c)) {
            path.add(c);
            c = category(s, c.parent_id);
        }
        return path;
    }

    static Store.Category category(Store s, String id) {
        return Store.byId(s.data.categories, id, c -> c.id);
    }

    static Set<String> ids(String commaJoined) {
        Set<String> set = new LinkedHashSet<>();
        for (String id : commaJoined.split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(id.trim());
            }
        }
        return set;
    }

    static boolean inCategories(Store s, Store.Product p, Set<String> categoryIds) {
        for (Store.Category c : categoryPath(s, p.category_id)) {
            if (categoryIds.contains(c.id)) {
                return true;
            }
        }
        return false;
    }

    /** The products on the shelf that the request's keyword and filters select. */
    static List<Store.Product> select(Store s, Request r) {
        String keyword = keyword(r.p("key_word"));
        Set<String> brands = ids(r.p("brand_id"));
        Set<String> categories = ids(r.p("category_id"));
        categories.addAll(ids(r.p("erp_category_id")));
        Set<String> countries = ids(r.p("country_id"));
        countries.addAll(ids(r.p("from_country_id")));
        Set<String> ignored = ids(r.p("ignore_product_id"));
        BigDecimal from = r.p("start_price").isEmpty() ? null : Store.money(r.p("start_price"));
        BigDecimal to = r.p("end_price").isEmpty() ? null : Store.money(r.p("end_price"));
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            BigDecimal price = Store.price(p);
            if (!p.on_shelf || ignored.contains(p.id)
                    || !matchesKeyword(s, p, keyword)
                    || (!brands.isEmpty() && !brands.contains(p.brand_id))
                    || (!categories.isEmpty() && !inCategories(s, p, categories))
                    || (!countries.isEmpty() && !countries.contains(p.country_id))
                    || ("1".equals(r.p("stock")) && Store.stock(p) <= 0)
                    || (from != null && price.compareTo(from) < 0)
                    || (to != null && price.compareTo(to) > 0)) {
                continue;
            }
            list.add(p);
        }
        sort(list, r.p("sortby"), r.p("sortby_mode"));
        return list;
    }

    /** Sorts by price, sold_number or new (new arrivals first, then the latest products); else as stored. */
    static void sort(List<Store.Product> list, String by, String mode) {
        Comparator<Store.Product> c;
        switch (by) {
            case "price":
                c = Comparator.comparing(Store::price);
                break;
            case "sold_number":
                c = Comparator.comparingInt(p -> p.sold);
                break;
            case "new":
                c = Comparator.<Store.Product>comparingInt(p -> p.is_new ? 1 : 0).thenComparing(p -> p.id);
                break;
            default:
                return;
        }
        list.sort("desc".equals(mode) ? c.reversed() : c);
    }

    /** A product as the search lists give it (TwenSixProductBean). */
    static JsonObject listBean(Store s, Store.Product p) {
        JsonObject o = s.productBean(p);
        Store.Brand b = s.brand(p.brand_id);
        Store.Country c = s.country(p.country_id);
        o.addProperty("image_url_400", s.pic(p.image));
        o.addProperty("short_title", p.name);
        o.addProperty("brand_id", p.brand_id);
        if (b != null) {
            o.addProperty("brand_name", b.name);
        }
        if (c != null) {
            o.addProperty("country_name", c.name);
            o.addProperty("country_flag", s.pic(c.pic));
        }
        o.addProperty("sold_number", String.valueOf(p.sold));
        o.addProperty("sold_numbber", String.valueOf(p.sold));
        int likes = 0;
        for (Store.Show show : s.data.shows) {
            if (show.product_ids.contains(p.id)) {
                likes += show.zan_uids.size();
            }
        }
        o.addProperty("commentNumber", "0");
        o.addProperty("likeNumber", String.valueOf(likes));
        return o;
    }

    /** One page of a list: {list, page, total_page, total}. */
    static JsonObject page(List<JsonObject> all, int page, int size) {
        int p = Math.max(1, page);
        int n = Math.max(1, size);
        int totalPage = Math.max(1, (all.size() + n - 1) / n);
        int from = Math.min(all.size(), (p - 1) * n);
        int to = Math.min(all.size(), from + n);
        return Reply.obj("list", Reply.arr(all.subList(from, to)), "page", p, "total_page", totalPage,
                "total", all.size());
    }

    private static Reply result(Store s, Request r) {
        List<JsonObject> beans = new ArrayList<>();
        for (Store.Product p : select(s, r)) {
            beans.add(listBean(s, p));
        }
        return Reply.ok(page(beans, r.intP("page", 1), r.intP("size", 10)));
    }

    /**
     * The filter panel of a keyword (or of a brand without keyword): the sections FilterBean reads,
     * each built from the matching products; sections without entries are left out.
     */
    private static Reply filter(Store s, Request r) {
        String keyword = keyword(r.p("key_word"));
        Set<String> brandIds = ids(keyword.isEmpty() ? r.p("brand_id") : "");
        List<Store.Product> found = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf && matchesKeyword(s, p, keyword) && (brandIds.isEmpty() || brandIds.contains(p.brand_id))) {
                found.add(p);
            }
        }
        JsonArray sections = new JsonArray();
        if (found.isEmpty()) {
            return Reply.ok(sections);
        }
        sections.add(Reply.obj("type", "product_type_filter", "name", "商品类型", "items",
                Reply.arr(Arrays.asList(Reply.obj("filter_key", "stock", "filter_value", "仅看有货")))));
        List<BigDecimal> prices = new ArrayList<>();
        for (Store.Product p : found) {
            prices.add(Store.price(p));
        }
        prices.sort(Comparator.naturalOrder());
        sections.add(Reply.obj("type", "price_filter", "name", "价格区间", "items", Reply.arr(Arrays.asList(
                Reply.obj("filter_key", "start_price", "filter_value", Store.money(prices.get(0))),
                Reply.obj("filter_key", "end_price", "filter_value", Store.money(prices.get(prices.size() - 1)))))));
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        Map<String, JsonObject> countries = new LinkedHashMap<>();
        Map<String, Map<String, JsonObject>> tops = new LinkedHashMap<>();
        for (Store.Product p : found) {
            Store.Brand b = s.brand(p.brand_id);
            if (b != null) {
                brands.putIfAbsent(b.id, Reply.obj("brand_id", b.id, "brand_name", b.name));
            }
            Store.Country c = s.country(p.country_id);
            if (c != null) {
                countries.putIfAbsent(c.id, Reply.obj("country_id", c.id, "country_name", c.name));
            }
            List<Store.Category> path = categoryPath(s, p.category_id);
            if (!path.isEmpty()) {
                Store.Category leaf = path.get(0);
                Store.Category top = path.get(path.size() - 1);
                tops.computeIfAbsent(top.id, k -> new LinkedHashMap<>())
                        .putIfAbsent(leaf.id, Reply.obj("category_id", leaf.id, "category_name", leaf.name));
            }
        }
        sections.add(Reply.obj("type", "brand_filter", "name", "品牌", "items", Reply.arr(brands.values())));
        JsonArray cats = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> e : tops.entrySet()) {
            Store.Category top = category(s, e.getKey());
            cats.add(Reply.obj("category_id", top.id, "category_name", top.name,
                    "child_category", Reply.arr(e.getValue().values())));
        }
        sections.add(Reply.obj("type", "category_filter", "name", "分类", "items", cats));
        sections.add(Reply.obj("type", "country_filter", "name", "国家", "items", Reply.arr(countries.values())));
        return Reply.ok(sections);
    }

    /** The path segments after the route's own path, decoded. */
    static List<String> segments(Request r, String route) {
        String rest = r.path.length() > route.length() ? r.path.substring(route.length() + 1) : "";
        List<String> seg = new ArrayList<>();
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) {
                seg.add(keyword(part));
            }
        }
        return seg;
    }

    static int intAt(List<String> seg, int i, int def) {
        try {
            return Integer.parseInt(seg.get(i));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Suggestions for what is typed: products (search_type 1, open the product), categories
     * (2, search in that category) and brands (3, search in that brand) whose names match.
     */
    private static Reply fuzzy(Store s, Request r) {
        List<String> seg = segments(r, "/fuzzyMatch");
        String word = seg.isEmpty() ? "" : seg.get(0);
        List<JsonObject> list = new ArrayList<>();
        if (!word.isEmpty()) {
            for (Store.Brand b : s.data.brands) {
                if (b.name.contains(word) || word.contains(b.name)) {
                    list.add(Reply.obj("object_id", b.id, "object_name", b.name, "search_type", "3"));
                }
            }
            for (Store.Category c : s.data.categories) {
                if (c.name.contains(word) || word.contains(c.name)) {
                    list.add(Reply.obj("object_id", c.id, "object_name", c.name, "search_type", "2"));
                }
            }
            for (Store.Product p : s.data.products) {
                if (p.on_shelf && matches(p.name, word)) {
                    list.add(Reply.obj("object_id", p.id, "object_name", p.name, "search_type", "1"));
                }
            }
        }
        return Reply.ok(Reply.obj("list", Reply.arr(list)));
    }

    /** Shows whose text (or topics' or products' names) holds the keyword; of one brand when given. */
    private static Reply shows(Store s, Request r, List<String> seg, String brandId) {
        String word = seg.isEmpty() ? "" : seg.get(0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = s.data.shows.size() - 1; i >= 0; i--) {
            Store.Show show = s.data.shows.get(i);
            StringBuilder text = new StringBuilder(show.content);
            boolean ofBrand = brandId == null;
            for (String pid : show.product_ids) {
                Store.Product p = s.product(pid);
                if (p != null) {
                    text.append(' ').append(searchText(s, p));
                    ofBrand |= pid.equals(brandId) || p.brand_id.equals(brandId);
                }
            }
            for (String tid : show.topic_ids) {
                Store.Topic t = s.topic(tid);
                if (t != null) {
                    text.append(' ').append(t.name);
                }
            }
            if (!ofBrand || !matches(text.toString(), word)) {
                continue;
            }
            JsonArray images = new JsonArray();
            for (Store.ShowImage img : show.images) {
                images.add(Reply.obj("image_url", s.pic(img.image)));
            }
            Store.User author = s.user(show.uid);
            list.add(Reply.obj("id", show.id, "uid", show.uid, "content", show.content,
                    "create_time", show.create_time, "image_info", images,
                    "nick_name", author == null ? null : author.nick_name,
                    "zan_num", String.valueOf(show.zan_uids.size())));
        }
        return Reply.ok(page(list, intAt(seg, 1, 1), intAt(seg, 2, 20)));
    }

    private static Reply users(Store s, Request r) {
        List<String> seg = segments(r, "/searchUserResult");
        String word = seg.isEmpty() ? "" : seg.get(0);
        Store.User viewer = s.viewer(r);
        List<JsonObject> list = new ArrayList<>();
        for (Store.User u : s.data.users) {
            if (u.nick_name != null && matches(u.nick_name, word)) {
                list.add(s.userBean(u, viewer));
            }
        }
        return Reply.ok(page(list, intAt(seg, 1, 1), intAt(seg, 2, 20)));
    }

    /**
     * The good-thing articles, newest first, whose title, subtitle or introduction match the word and
     * that carry goods of the country ("" for any), as the lists read them.
     */
    static List<JsonObject> raiders(Store s, String word, String countryId) {
        List<ProductApi.Raider> found = new ArrayList<>();
        for (ProductApi.Raider a : ProductApi.page(s).raiders) {
            boolean ofCountry = countryId.isEmpty();
            for (String id : a.product_ids) {
                Store.Product p = s.product(id);
                ofCountry |= p != null && countryId.equals(p.country_id);
            }
            if (ofCountry && matches(a.title + ' ' + a.small_title + ' ' + a.introduction, word)) {
                found.add(a);
            }
        }
        found.sort((x, y) -> y.create_time.compareTo(x.create_time));
        List<JsonObject> cards = new ArrayList<>();
        for (ProductApi.Raider a : found) {
            int comments = 0;
            for (ProductApi.RaiderComment c : ProductApi.page(s).raider_comments) {
                comments += a.id.equals(c.raider_id) ? 1 : 0;
            }
            cards.add(Reply.obj("raider_id", a.id, "title", a.title, "introduction", a.introduction,
                    "phone_head_pic", s.pic(a.head_pic), "phone_small_pic", s.pic(a.head_pic),
                    "like_num", String.valueOf(a.like_uids.size()), "comment_num", String.valueOf(comments)));
        }
        return cards;
    }

    // ---- the category list (CommonGoodsTwoScreeningListActivity) ---------------------------------

    /** The products of a category (with its sub-categories), of a country when given, on the shelf. */
    static List<Store.Product> ofCategory(Store s, String categoryId, String countryId) {
        Set<String> cats = ids(categoryId);
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf && (cats.isEmpty() || inCategories(s, p, cats))
                    && (countryId.isEmpty() || ids(countryId).contains(p.country_id))) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The category list's filter: product type, price and the attributes its goods have: 分类 (the
     * sub-categories, each with its own children), 品牌 and 国家.
     */
    private static Reply screening(Store s, Request r) {
        List<Store.Product> found = ofCategory(s, r.p("category_id"), r.p("country_id"));
        JsonObject screening = new JsonObject();
        if (!found.isEmpty()) {
            screening.add("product_type_filter", Reply.obj("type", "product_type_filter", "name", "商品类型", "items",
                    Reply.arr(Arrays.asList(Reply.obj("filter_key", "stock", "filter_value", "仅看有货")))));
            screening.add("price_filter", Reply.obj("type", "price_filter", "name", "价格区间", "items",
                    Reply.arr(Arrays.asList(Reply.obj("filter_key", "start_price", "filter_value", "")))));
            Map<String, JsonObject> cats = new LinkedHashMap<>();
            Map<String, JsonObject> brands = new LinkedHashMap<>();
            Map<String, JsonObject> countries = new LinkedHashMap<>();
            for (Store.Product p : found) {
                Store.Category c = category(s, p.category_id);
                if (c != null) {
                    cats.putIfAbsent(c.id, Reply.obj("attribute_value_id", c.id, "attribute_value_name", c.name));
                }
                Store.Brand b = s.brand(p.brand_id);
                if (b != null) {
                    brands.putIfAbsent(b.id, Reply.obj("attribute_value_id", b.id, "attribute_value_name", b.name));
                }
                Store.Country n = s.country(p.country_id);
                if (n != null) {
                    countries.putIfAbsent(n.id, Reply.obj("attribute_value_id", n.id, "attribute_value_name", n.name));
                }
            }
            JsonArray attributes = new JsonArray();
            attributes.add(Reply.obj("attribute_id", "category", "attribute_name", "分类", "attribute_value", Reply.arr(cats.values())));
            attributes.add(Reply.obj("attribute_id", "brand", "attribute_name", "品牌", "attribute_value", Reply.arr(brands.values())));
            attributes.add(Reply.obj("attribute_id", "country", "attribute_name", "国家", "attribute_value", Reply.arr(countries.values())));
            screening.add("attribute_info", attributes);
        }
        return Reply.ok(Reply.obj("screening", screening));
    }

    /** A category's goods, narrowed by the picked attributes (JSON in "attribute") and filters, sorted by order_by. */
    private static Reply byFilter(Store s, Request r) {
        List<Store.Product> list = new ArrayList<>();
        Map<String, Set<String>> picked = new LinkedHashMap<>();
        if (!r.p("attribute").isEmpty()) {
            for (com.google.gson.JsonElement e : Reply.GSON.fromJson(r.p("attribute"), JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                Set<String> values = new LinkedHashSet<>();
                for (com.google.gson.JsonElement v : o.getAsJsonArray("attribute_value_id")) {
                    values.add(v.getAsString());
                }
                picked.put(o.get("attribute_id").getAsString(), values);
            }
        }
        BigDecimal from = r.p("start_price").isEmpty() ? null : Store.money(r.p("start_price"));
        BigDecimal to = r.p("end_price").isEmpty() ? null : Store.money(r.p("end_price"));
        for (Store.Product p : ofCategory(s, r.p("category_id"), r.p("country_id"))) {
            BigDecimal price = Store.price(p);
            if ((picked.containsKey("category") && !inCategories(s, p, picked.get("category")))
                    || (picked.containsKey("brand") && !picked.get("brand").contains(p.brand_id))
                    || (picked.containsKey("country") && !picked.get("country").contains(p.country_id))
                    || ("1".equals(r.p("is_oversea")) && !p.oversea)
                    || ("1".equals(r.p("stock")) && Store.stock(p) <= 0)
                    || (from != null && price.compareTo(from) < 0)
                    || (to != null && price.compareTo(to) > 0)) {
                continue;
            }
            list.add(p);
        }
        if (!r.p("order_by").isEmpty()) {
            JsonObject order = Reply.GSON.fromJson(r.p("order_by"), JsonObject.class);
            for (Map.Entry<String, com.google.gson.JsonElement> e : order.entrySet()) {
                sort(list, e.getKey(), e.getValue().getAsString());
            }
        }
        List<JsonObject> beans = new ArrayList<>();
        for (Store.Product p : list) {
            beans.add(listBean(s, p));
        }
        return Reply.ok(page(beans, r.intP("page", 1), r.intP("page_num", 10)));
    }
}
