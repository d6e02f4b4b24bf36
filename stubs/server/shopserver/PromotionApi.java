package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The promotion list (PindanActivity, opened from a cart group's gift activity): the activity's goods,
 * i.e. the on-shelf products of the activity's shop, page by page; and the cart group of the goods the
 * user gathered, with the activity's tips recomputed from the cart (CheckoutApi.cartActivity).
 */
final class PromotionApi {

    private PromotionApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/getActivityProductList", r -> productList(s, r));
        routes.put("/refreshCartActivityProductList", r -> refresh(s, r));
    }

    /** data {activity {activity_id, ad_word}, productInfo [..], page, totalPage}. */
    private static Reply productList(Store s, Request r) {
        CheckoutApi.GiftActivity a = Store.byId(CheckoutApi.state(s).activities, r.p("activity_id"), x -> x.activity_id);
        if (a == null) {
            return Reply.fail(0, "活动不存在");
        }
        List<Store.Product> goods = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf && a.shop_id.equals(p.shop_id)) {
                goods.add(p);
            }
        }
        int page = Math.max(1, r.intP("page", 1));
        int size = Math.max(1, r.intP("size", 12));
        int totalPage = Math.max(1, (goods.size() + size - 1) / size);
        JsonArray info = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
            info.add(product(s, goods.get(i)));
        }
        return Reply.ok(Reply.obj("activity", Reply.obj("activity_id", a.activity_id, "ad_word", a.ad_word),
                "productInfo", info, "page", String.valueOf(page), "totalPage", String.valueOf(totalPage)));
    }

    private static JsonObject product(Store s, Store.Product p) {
        List<String> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        for (Store.Sku k : p.skus) {
            if (!colors.contains(k.color)) {
                colors.add(k.color);
            }
            if (!sizes.contains(k.size)) {
                sizes.add(k.size);
            }
        }
        JsonArray goodsList = new JsonArray();
        List<String> colorIds = new ArrayList<>();
        List<String> sizeIds = new ArrayList<>();
        for (Store.Sku k : p.skus) {
            String c = String.valueOf(colors.indexOf(k.color) + 1);
            String z = String.valueOf(sizes.indexOf(k.size) + 1);
            if (!colorIds.contains(c)) {
                colorIds.add(c);
            }
            if (!sizeIds.contains(z)) {
                sizeIds.add(z);
            }
            goodsList.add(Reply.obj("goods_id", k.goods_id, "color_id", c, "color_str", k.color, "size_id", z,
                    "size_str", k.size, "sell_price", Store.money(Store.money(k.price)),
                    "stock_num", String.valueOf(Math.max(0, k.stock)), "image_400", s.pic(p.image)));
        }
        Store.Brand b = s.brand(p.brand_id);
        return Reply.obj("product_id", p.id, "name", p.name, "brand_name", b == null ? "" : b.name,
                "imageUrl", s.pic(p.image), "price", Store.money(Store.price(p)), "goodStockNum", Store.stock(p),
                "goodsList", goodsList, "goodsColors", Reply.arr(colorIds), "goodsSizes", Reply.arr(sizeIds),
                "sellattribute_name", Reply.arr(Arrays.asList(Reply.obj("type", "color", "name", "颜色"),
                        Reply.obj("type", "size", "name", "尺码"))),
                "limit_buy", String.valueOf(p.limit_buy), "max_buy", String.valueOf(p.max_buy),
                "limit_text", p.max_buy > 0 ? "限购" + p.max_buy + "件" : "");
    }

    /**
     * goodsId: comma-separated SKUs. data {groupedGoods [{shopInfo, items [{activity, items [cart lines
     * of those SKUs]}]}]} for the shop of the first known SKU.
     */
    private static Reply refresh(Store s, Request r) {
        List<Store.Line> cart = s.cart(r);
        if (cart == null) {
            return Reply.fail(0, "请先登录");
        }
        List<String> ids = Arrays.asList(r.p("goodsId").split(","));
        Store.Shop shop = null;
        JsonArray lines = new JsonArray();
        for (Store.Line l : cart) {
            Store.Product p = s.productOfSku(l.goods_id);
            if (p == null || !ids.contains(l.goods_id) || (shop != null && !shop.id.equals(p.shop_id))) {
                continue;
            }
            shop = s.shop(p.shop_id);
            Store.Sku k = Store.sku(p, l.goods_id);
            lines.add(Reply.obj("goods_id", k.goods_id, "product_id", p.id, "goods_name", p.name,
                    "goods_num", String.valueOf(l.num), "sell_price", Store.money(Store.money(k.price)),
                    "goods_amount", Store.money(Store.money(k.price).multiply(BigDecimal.valueOf(l.num))),
                    "checked", l.checked ? "true" : "false"));
        }
        JsonArray grouped = new JsonArray();
        if (shop != null) {
            JsonObject group = Reply.obj("activity", CheckoutApi.cartActivity(s, r, shop), "items", lines);
            JsonArray groups = new JsonArray();
            groups.add(group);
            grouped.add(Reply.obj("shopInfo", Reply.obj("acId", shop.id, "acName", shop.name), "items", groups));
        }
        return Reply.ok(Reply.obj("groupedGoods", grouped));
    }
}
