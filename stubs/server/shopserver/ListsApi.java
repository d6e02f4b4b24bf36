package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The category and brand index (CategoryBrandActivity): the top categories as tabs
 * (Category_Get_category_index), a category's groups (Category_Get_category_list), the brand pane
 * (getBrandList: recommended brands and the brands of each top category) and all brands by section
 * (Brand_Get_Brand_list, sections by the brands' country); the category tab's navigation
 * (Category_Get_category_nav_new); the hot-sale ranking (RexiaoActivity:
 * its carousel and category tabs, each category's goods by sales); the new arrivals (XinpinActivity:
 * newest goods first, by continent tab, continents from the data file). The cart badge is ProductApi's.
 */
final class ListsApi {

    private ListsApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/v26/category/get_category_index", r -> categoryIndex(s));
        routes.put("/v26/category/get_category_list", r -> categoryList(s, r));
        routes.put("/category/get_category_nav_v2", r -> categoryNav(s));
        routes.put("/getBrandList", r -> brandPane(s));
        routes.put("/brand/get_brand_list", r -> allBrands(s));
        routes.put("/v26_4/m_recommend_product/get_hot_sale_index", r -> hotSaleIndex(s));
        routes.put("/v26_4/m_recommend_product/get_hot_sale_list", r -> hotSaleList(s, r));
        routes.put("/getRecommendIndex", r -> newIndex(s));
        routes.put("/getRecommendProductList", r -> newList(s, r));
    }

    static List<Store.Category> children(Store s, String parentId) {
        List<Store.Category> list = new ArrayList<>();
        for (Store.Category c : s.data.categories) {
            String parent = c.parent_id == null || c.parent_id.isEmpty() ? "0" : c.parent_id;
            if (parent.equals(parentId)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.rank));
        return list;
    }

    private static Reply categoryIndex(Store s) {
        JsonArray tabs = new JsonArray();
        for (Store.Category c : children(s, "0")) {
            tabs.add(Reply.obj("category_id", c.id, "nav_name", c.name));
        }
        return Reply.ok(tabs);
    }

    /** A category's sub-categories (NavLevel2Bean), each with its own sub-categories. */
    static JsonObject level2(Store s, Store.Category c) {
        JsonArray kids = new JsonArray();
        for (Store.Category k : children(s, c.id)) {
            kids.add(level2(s, k));
        }
        return Reply.obj("category_id", c.id, "category_name", c.name, "category_pic_link", s.pic(c.pic),
                "child_category", kids);
    }

    private static Reply categoryList(Store s, Request r) {
        JsonArray groups = new JsonArray();
        for (Store.Category c : children(s, r.p("category_id"))) {
            groups.add(level2(s, c));
        }
        return Reply.ok(groups);
    }

    /**
     * The category tab (CategoryBrandFragment): per top category its entry (NavLevel1Bean) whose
     * one group is the category itself with its sub-categories in the grid.
     */
    private static Reply categoryNav(Store s) {
        JsonArray nav = new JsonArray();
        for (Store.Category c : children(s, "0")) {
            nav.add(Reply.obj("nav_name", c.name, "category_info_s", Reply.arr(List.of(level2(s, c)))));
        }
        return Reply.ok(Reply.obj("category_info_f", nav));
    }

    static JsonObject brandCell(Store s, Store.Brand b) {
        return Reply.obj("brandId", b.id, "brandName", b.name, "brandLogo", s.pic(b.logo));
    }

    /** Sales of a brand's goods on the shelf. */
    static int sold(Store s, Store.Brand b) {
        int n = 0;
        for (Store.Product p : s.data.products) {
            if (p.on_shelf && b.id.equals(p.brand_id)) {
                n += p.sold;
            }
        }
        return n;
    }

    /** Recommended: the brands by sales; then per top category the brands of its goods. */
    private static Reply brandPane(Store s) {
        List<Store.Brand> bySales = new ArrayList<>(s.data.brands);
        bySales.sort((a, b) -> sold(s, b) - sold(s, a));
        JsonArray recommended = new JsonArray();
        for (Store.Brand b : bySales) {
            recommended.add(brandCell(s, b));
        }
        JsonArray perCategory = new JsonArray();
        for (Store.Category top : children(s, "0")) {
            Map<String, JsonObject> cells = new LinkedHashMap<>();
            for (Store.Product p : s.data.products) {
                Store.Brand b = s.brand(p.brand_id);
                if (p.on_shelf && b != null && SearchApi.inCategories(s, p, java.util.Collections.singleton(top.id))) {
                    cells.putIfAbsent(b.id, brandCell(s, b));
                }
            }
            if (!cells.isEmpty()) {
                perCategory.add(Reply.obj("categoryName", top.name, "brandList", Reply.arr(cells.values())));
            }
        }
        return Reply.ok(Reply.obj(
                "recommendBrand", Reply.obj("posName", "推荐品牌", "brandList", recommended),
                "categroyBrand", perCategory));
    }

    /** Every brand, in sections by its country (CategoryBrandBeanN: name, list of AcBrandBean). */
    private static Reply allBrands(Store s) {
        JsonArray sections = new JsonArray();
        for (Store.Country c : s.data.countries) {
            JsonArray list = new JsonArray();
            for (Store.Brand b : s.data.brands) {
                if (c.id.equals(b.country_id)) {
                    list.add(Reply.obj("brand_id", b.id, "brand_name", b.name, "brand_logo", s.pic(b.logo)));
                }
            }
            if (list.size() > 0) {
                sections.add(Reply.obj("name", c.name, "list", list));
            }
        }
        return Reply.ok(Reply.obj("brand_list", sections));
    }

    private static Reply hotSaleIndex(Store s) {
        JsonArray tabs = new JsonArray();
        for (Store.Category c : children(s, "0")) {
            tabs.add(Reply.obj("category_id", c.id, "nav_name", c.name));
        }
        return Reply.ok(Reply.obj("ad_list", StartApi.ads(s, "hot_sale_carousel"), "category_list", tabs));
    }

    /** A category's goods on the shelf, best sellers first, page by page. */
    private static Reply hotSaleList(Store s, Request r) {
        List<Store.Product> list = SearchApi.ofCategory(s, r.p("category_id"), "");
        list.sort((a, b) -> b.sold - a.sold);
        List<JsonObject> beans = new ArrayList<>();
        for (Store.Product p : list) {
            beans.add(SearchApi.listBean(s, p));
        }
        JsonObject page = SearchApi.page(beans, r.intP("page", 1), r.intP("size", 12));
        page.add("product_list", page.remove("list"));
        return Reply.ok(page);
    }


    /** On-shelf goods, new arrivals first, then the latest products (highest id) first. */
    static List<Store.Product> newest(Store s) {
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf) {
                list.add(p);
            }
        }
        SearchApi.sort(list, "new", "desc");
        return list;
    }

    /** The carousel, the new arrivals as the top pager, and the continent tabs ("0": all). */
    private static Reply newIndex(Store s) {
        JsonArray top = new JsonArray();
        for (Store.Product p : newest(s)) {
            if (p.is_new) {
                top.add(SearchApi.listBean(s, p));
            }
        }
        JsonArray tabs = new JsonArray();
        tabs.add(Reply.obj("con_id", "0", "con_name", "全部"));
        for (JsonObject c : s.data.continents) {
            tabs.add(Reply.obj("con_id", c.get("id").getAsString(), "con_name", c.get("name").getAsString()));
        }
        return Reply.ok(Reply.obj("list", StartApi.ads(s, "new_carousel"), "product_list", top, "tab_list", tabs));
    }

    /** /getRecommendProductList/{orderBy}/{con_id}/{page}/{size}: the newest goods of a continent. */
    private static Reply newList(Store s, Request r) {
        List<String> seg = SearchApi.segments(r, "/getRecommendProductList");
        String conId = seg.size() > 1 ? seg.get(1) : "0";
        java.util.Set<String> countries = null;
        for (JsonObject c : s.data.continents) {
            if (c.get("id").getAsString().equals(conId)) {
                countries = new java.util.HashSet<>();
                for (com.google.gson.JsonElement e : c.getAsJsonArray("country_ids")) {
                    countries.add(e.getAsString());
                }
            }
        }
        List<JsonObject> beans = new ArrayList<>();
        for (Store.Product p : newest(s)) {
            if (countries == null || countries.contains(p.country_id)) {
                beans.add(SearchApi.listBean(s, p));
            }
        }
        JsonObject page = SearchApi.page(beans, SearchApi.intAt(seg, 2, 1), SearchApi.intAt(seg, 3, 10));
        page.add("product_list", page.remove("list"));
        return Reply.ok(page);
    }
}
