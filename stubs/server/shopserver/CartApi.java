package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart (ShoppingCarFragment): its lines grouped by warehouse with the sums of the ticked lines
 * that can be bought (NI.Shoppinc_car_getCarData). The cart is the logged-in user's, else the
 * device's (local_cart_id).
 */
final class CartApi {

    private CartApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/getCartDataV2", r -> cartData(s, r));
    }

    /** Adds the lines of from into into, summing the counts of the same SKU. */
    static void merge(List<Store.Line> into, List<Store.Line> from) {
        for (Store.Line l : from) {
            Store.Line same = Store.byId(into, l.goods_id, x -> x.goods_id);
            if (same == null) {
                into.add(new Store.Line(l.goods_id, l.num));
            } else {
                same.num += l.num;
            }
        }
    }

    /** A line can be bought: its product is on the shelf and the SKU has the count in stock. */
    static boolean buyable(Store.Product p, Store.Sku sku, int num) {
        return p.on_shelf && sku.stock > 0 && sku.stock >= num;
    }

    /**
     * {shopList, goodsInfo (per shop: shopInfo, items [{activity, items}], globalSum), totalPrice,
     * totalGoodsAmount, totalDiscount, totalNum, accountTitleMsg, isExtInfo, extInfo}.
     */
    private static Reply cartData(Store s, Request r) {
        List<Store.Line> cart = s.cart(r);
        if (cart == null) {
            cart = new ArrayList<>();
        }
        Map<Store.Shop, List<JsonObject>> byShop = new LinkedHashMap<>();
        Map<Store.Shop, Integer> shopPieces = new LinkedHashMap<>();
        BigDecimal amount = BigDecimal.ZERO;
        int pieces = 0;
        for (Store.Line line : cart) {
            Store.Product p = s.productOfSku(line.goods_id);
            Store.Shop shop = p == null ? null : s.shop(p.shop_id);
            if (shop == null) {
                continue;
            }
            Store.Sku sku = Store.sku(p, line.goods_id);
            BigDecimal lineAmount = Store.money(sku.price).multiply(BigDecimal.valueOf(line.num));
            boolean ok = buyable(p, sku, line.num);
            if (ok && line.checked) {
                amount = amount.add(lineAmount);
                pieces += line.num;
                shopPieces.merge(shop, line.num, Integer::sum);
            }
            byShop.computeIfAbsent(shop, k -> new ArrayList<>()).add(Reply.obj(
                    "goods_id", sku.goods_id,
                    "product_id", p.id,
                    "goods_name", p.name,
                    "image_400", s.pic(p.image),
                    "color_str", sku.color,
                    "size_str", sku.size,
                    "sell_price", Store.money(Store.money(sku.price)),
                    "goods_amount", Store.money(lineAmount),
                    "goods_num", String.valueOf(line.num),
                    "limit_buy", String.valueOf(p.limit_buy),
                    "max_buy", String.valueOf(p.max_buy),
                    "limit_text", p.max_buy > 0 ? "限购" + p.max_buy + "件" : null,
                    "stock_num", Math.max(0, sku.stock),
                    "no_stock", sku.stock > 0 ? "0" : "1",
                    "is_onshelf", p.on_shelf ? "true" : "false",
                    "checked", line.checked ? "true" : "false",
                    "activity_icon", new JsonArray(),
                    "gross_weight", sku.weight,
                    "gross_weight_unit", sku.weight == null ? null : "kg",
                    "tax_amount", Store.money(lineAmount.multiply(BigDecimal.valueOf(p.tax_rate))),
                    "bonded_tax", p.tax_rate));
        }
        List<Store.Shop> shops = new ArrayList<>(byShop.keySet());
        shops.sort((a, b) -> a.sort - b.sort);
        JsonArray shopList = new JsonArray();
        JsonArray goodsInfo = new JsonArray();
        for (Store.Shop shop : shops) {
            JsonObject info = Reply.obj("acId", shop.id, "acName", shop.name, "acSort", shop.sort,
                    "acSellcountryId", shop.country_id);
            shopList.add(info);
            JsonObject group = Reply.obj("items", Reply.arr(byShop.get(shop)), "activity", CheckoutApi.cartActivity(s, r, shop));
            goodsInfo.add(Reply.obj("shopInfo", info.deepCopy(), "items", Reply.arr(List.of(group)),
                    "globalSum", Reply.obj("totalGoodsNum", String.valueOf(shopPieces.getOrDefault(shop, 0)))));
        }
        BigDecimal discount = BigDecimal.ZERO;
        return Reply.ok(Reply.obj(
                "shopList", shopList,
                "goodsInfo", goodsInfo,
                "totalGoodsAmount", Store.money(amount),
                "totalDiscount", Store.money(discount),
                "totalPrice", Store.money(amount.subtract(discount)),
                "totalNum", String.valueOf(pieces),
                "accountTitleMsg", shopPieces.size() > 1 ? "不同仓库的商品需分开结算，请选择" : "",
                "isExtInfo", 0,
                "extInfo", new JsonArray()));
    }
}
