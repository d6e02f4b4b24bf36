package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Cart changes, checkout, addresses and payment (ShoppingCarFragment, CommonUtils.startSettmentActivity,
 * SettlementActivity, AddressManagerActivity, GiftsActivity, NormalChoosePayActivity / PayUtils).
 * <ul>
 * <li>cart: set a count (limits and stock), tick / untick lines or all, delete lines, choose the gifts of a
 * shop's gift activity, move products to the wish list;</li>
 * <li>checkout: the checked lines of one warehouse (flushbuy: "self" = shop "0", else the warehouse's
 * country id) or one bought SKU, totalled with tax, freight, coupon and gift card; creating the order
 * moves the lines out of the cart, takes the stock, uses the coupon and the gift card, and adds the
 * order to the user's orders (the store's orders, which OrdersApi lists and changes);</li>
 * <li>addresses of the user, with region names from the app's own region list;</li>
 * <li>payment: each channel's pay info for an unpaid order (or group of orders paid together) still
 * within its pay time (config can_pay).
 * The channels' stand-ins (the web cashier below, the apps that are not installed) never pay; only
 * {@link #markPaid} (a test's own call) sets an order paid.</li>
 * </ul>
 * Its state (seeded from the data file's "checkout") is kept per Store.
 */
public final class CheckoutApi {

    private CheckoutApi() {
    }

    static final class Addr {
        String id, uid, consignee, mobile, province, city, area, address, is_default;
    }

    static final class Card {
        String id, card_no, card_pwd, amount;
    }

    static final class GiftActivity {
        String activity_id, shop_id, ad_word, min_amount, gift_num;
        List<String> gifts = new ArrayList<>();
    }

    /** What this area keeps for one store. */
    static final class State {
        final List<Addr> addresses = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<GiftActivity> activities = new ArrayList<>();
        /** cart owner (uid or device cart key) -> activity id -> chosen gift SKUs. */
        final Map<String, Map<String, List<String>>> chosenGifts = new HashMap<>();
        final Map<String, Set<String>> loves = new HashMap<>();
        final Map<String, String> regions = new HashMap<>();
        BigDecimal freeFreightFrom = new BigDecimal("99.00");
        BigDecimal freight = new BigDecimal("10.00");
        int nextId = 1;
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<Store, State>());
    private static volatile Store current;

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        current = s;
        routes.put("/setCart", r -> setCart(s, r));
        routes.put("/checkCart", r -> check(s, r, true));
        routes.put("/uncheckCart", r -> check(s, r, false));
        routes.put("/delCart", r -> delCart(s, r));
        routes.put("/setGiftGoods", r -> setGifts(s, r));
        routes.put("/my/love/batch_add_love", r -> addLoves(s, r));
        routes.put("/order/orderAccountV2", r -> account(s, r));
        routes.put("/order/orderCreateV2", r -> create(s, r));
        routes.put("/my/address/get_address", r -> addresses(s, r));
        routes.put("/my/address/add_address", r -> saveAddress(s, r, false));
        routes.put("/my/address/update_address", r -> saveAddress(s, r, true));
        routes.put("/my/address/del_address", r -> delAddress(s, r));
        routes.put("/my/gift_card/check_gift_card", r -> checkCard(s, r));
        routes.put("/pay/AliPayInfo", r -> payInfo(s, r, "alipay"));
        routes.put("/pay/AliHBPayInfo", r -> payInfo(s, r, "huabei"));
        routes.put("/pay/WxPayInfo", r -> payInfo(s, r, "wxpay"));
        routes.put("/pay/UpmpPayInfo", r -> payInfo(s, r, "upmp"));
        routes.put("/pay/pay_yibao/get_pay_info", r -> payInfo(s, r, "yibao"));
        routes.put("/qb/PayInfo", r -> Reply.fail(0, "钱包支付未开通"));
        routes.put("/cashier", r -> cashier(s, r));
    }

    // ---- state -------------------------------------------------------------------------------

    static State state(Store s) {
        synchronized (STATES) {
            State st = STATES.get(s);
            if (st == null) {
                st = seed(s);
                STATES.put(s, st);
            }
            return st;
        }
    }

    private static State seed(Store s) {
        State st = new State();
        JsonObject c = s.data.checkout;
        if (c != null) {
            for (JsonElement e : arr(c, "addresses")) {
                st.addresses.add(Reply.GSON.fromJson(e, Addr.class));
            }
            for (JsonElement e : arr(c, "gift_cards")) {
                st.cards.add(Reply.GSON.fromJson(e, Card.class));
            }
            for (JsonElement e : arr(c, "gift_activities")) {
                st.activities.add(Reply.GSON.fromJson(e, GiftActivity.class));
            }
            if (c.has("free_freight_from")) {
                st.freeFreightFrom = Store.money(c.get("free_freight_from").getAsString());
                st.freight = Store.money(c.get("freight").getAsString());
            }
        }
        readRegions(st);
        return st;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Region names from the app's own list (res/raw/region_list.json), which its picker shows. */
    private static void readRegions(State st) {
        for (String path : new String[]{"src/main/res/raw/region_list.json", "../src/main/res/raw/region_list.json"}) {
            File f = new File(path);
            if (!f.isFile()) {
                continue;
            }
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                JsonObject o = Reply.GSON.fromJson(in, JsonObject.class);
                walkRegions(o.getAsJsonObject("data").getAsJsonArray("list"), st.regions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    private static void walkRegions(JsonArray list, Map<String, String> into) {
        if (list == null) {
            return;
        }
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            into.put(r.get("region_id").getAsString(), r.get("region_name").getAsString());
            if (r.has("child_list") && r.get("child_list").isJsonArray()) {
                walkRegions(r.getAsJsonArray("child_list"), into);
            }
        }
    }

    /** The cart's owner key: the user's uid, else the device cart's key. */
    private static String owner(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u != null) {
            return u.uid;
        }
        return !r.p("local_cart_id").isEmpty() ? r.p("local_cart_id") : r.p("cart_id");
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    // ---- cart ----------------------------------------------------------------------------------

    /** goodsNum must be at least the product's limit_buy (or 1), at most max_buy and the stock. */
    private static Reply setCart(Store s, Request r) {
        List<Store.Line> cart = s.cart(r);
        Store.Line line = cart == null ? null : Store.byId(cart, r.p("goodsId"), l -> l.goods_id);
        if (line == null) {
            return Reply.fail(0, "购物车中没有该商品");
        }
        int num = r.intP("goodsNum", -1);
        Store.Product p = s.productOfSku(line.goods_id);
        Store.Sku sku = Store.sku(p, line.goods_id);
        if (num < Math.max(1, p.limit_buy)) {
            return Reply.fail(0, "很抱歉！小于最小购买数");
        }
        if (p.max_buy > 0 && num > p.max_buy) {
            return Reply.fail(0, "该商品限购" + p.max_buy + "件");
        }
        if (num > sku.stock) {
            return Reply.fail(0, "该商品库存不足！");
        }
        line.num = num;
        return Reply.ok(Reply.obj("goods_id", line.goods_id, "goods_num", String.valueOf(num)));
    }

    private static Reply check(Store s, Request r, boolean checked) {
        List<Store.Line> cart = s.cart(r);
        if (cart == null) {
            return Reply.fail(0, "购物车为空");
        }
        boolean all = "all".equals(r.p("type"));
        List<String> ids = ids(r.p("goodsId"));
        for (Store.Line l : cart) {
            if (all || ids.contains(l.goods_id)) {
                l.checked = checked;
            }
        }
        return Reply.ok(Reply.obj("checked", checked ? "true" : "false"));
    }

    private static Reply delCart(Store s, Request r) {
        List<Store.Line> cart = s.cart(r);
        List<String> ids = ids(r.p("goodsId"));
        if (cart == null || ids.isEmpty()) {
            return Reply.fail(0, "请至少选择一件商品");
        }
        int before = cart.size();
        cart.removeIf(l -> ids.contains(l.goods_id));
        return Reply.ok(Reply.obj("deleted", before - cart.size()));
    }

    /** giftGoodsStr {activity_id: [gift goods ids]}: only gifts the activity offers are kept. */
    private static Reply setGifts(Store s, Request r) {
        State st = state(s);
        JsonObject choice;
        try {
            choice = Reply.GSON.fromJson(r.p("giftGoodsStr"), JsonObject.class);
        } catch (RuntimeException e) {
            return Reply.fail(0, "赠品信息有误");
        }
        if (choice == null || owner(s, r).isEmpty()) {
            return Reply.fail(0, "赠品信息有误");
        }
        Map<String, List<String>> mine = st.chosenGifts.computeIfAbsent(owner(s, r), k -> new HashMap<>());
        for (Map.Entry<String, JsonElement> e : choice.entrySet()) {
            GiftActivity a = Store.byId(st.activities, e.getKey(), x -> x.activity_id);
            if (a == null) {
                return Reply.fail(0, "活动已结束");
            }
            List<String> picked = new ArrayList<>();
            for (JsonElement g : e.getValue().getAsJsonArray()) {
                if (a.gifts.contains(g.getAsString()) && picked.size() < Integer.parseInt(a.gift_num)) {
                    picked.add(g.getAsString());
                }
            }
            mine.put(a.activity_id, picked);
        }
        return Reply.ok(Reply.obj("activity", choice));
    }

    /** origin_id_str: product ids (origin "4": show posts); success_list names those now liked. */
    private static Reply addLoves(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Set<String> loves = state(s).loves.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
        List<String> ok = new ArrayList<>();
        for (String id : ids(r.p("origin_id_str"))) {
            // origin "4": likes of show posts (the older show feed), counted on the post
            Store.Show show = "4".equals(r.p("origin")) ? Store.byId(s.data.shows, id, x -> x.id) : null;
            if (show != null) {
                if (!show.zan_uids.contains(u.uid)) {
                    show.zan_uids.add(u.uid);
                }
                ok.add(id);
            } else if (s.product(id) != null) {
                loves.add(id);
                ok.add(id);
            }
        }
        return Reply.ok(Reply.obj("success_list", String.join(",", ok)));
    }

    /**
     * The gift activity of the cart's shop group: shown with its gifts (the chosen ones "checked"), to be
     * chosen once the shop's ticked goods reach min_amount. Called by CartApi for each shop group.
     */
    static JsonObject cartActivity(Store s, Request r, Store.Shop shop) {
        State st = state(s);
        GiftActivity a = Store.byId(st.activities, shop.id, x -> x.shop_id);
        List<Store.Line> cart = s.cart(r);
        if (a == null || cart == null) {
            return null;
        }
        BigDecimal shopAmount = BigDecimal.ZERO;
        for (Store.Line l : cart) {
            Store.Product p = s.productOfSku(l.goods_id);
            Store.Sku sku = p == null ? null : Store.sku(p, l.goods_id);
            if (sku != null && l.checked && shop.id.equals(p.shop_id) && CartApi.buyable(p, sku, l.num)) {
                shopAmount = shopAmount.add(Store.money(sku.price).multiply(BigDecimal.valueOf(l.num)));
            }
        }
        boolean reached = shopAmount.compareTo(Store.money(a.min_amount)) >= 0;
        List<String> chosen = chosen(st, owner(s, r), a);
        JsonArray gifts = new JsonArray();
        for (String g : a.gifts) {
            JsonObject item = giftItem(s, g);
            if (item != null) {
                item.addProperty("checked", reached && chosen.contains(g) ? "true" : "false");
                gifts.add(item);
            }
        }
        String tips = reached ? "已满" + a.min_amount + "元，可领取赠品"
                : "再买" + Store.money(Store.money(a.min_amount).subtract(shopAmount)) + "元可领取赠品";
        return Reply.obj("activity_id", a.activity_id, "ad_word", a.ad_word, "activityTips", tips,
                "activityButtonTips", reached ? "" : "去凑单", "activity_diff", "7",
                "need_choose", reached ? "true" : "false", "only_show_gift", reached ? "false" : "true",
                "gift_num", a.gift_num, "gift_list", gifts);
    }

    private static List<String> chosen(State st, String owner, GiftActivity a) {
        Map<String, List<String>> mine = st.chosenGifts.get(owner);
        List<String> c = mine == null ? null : mine.get(a.activity_id);
        return c == null ? new ArrayList<String>() : c;
    }

    private static JsonObject giftItem(Store s, String goodsId) {
        Store.Product p = s.productOfSku(goodsId);
        if (p == null) {
            return null;
        }
        Store.Sku sku = Store.sku(p, goodsId);
        return Reply.obj("goods_id", goodsId, "product_id", p.id, "goods_name", p.name, "image_400", s.pic(p.image),
                "color_str", sku.color, "size_str", sku.size, "sell_price", "0.00", "goods_amount", "0.00",
                "goods_num", "1", "stock_num", Math.max(0, sku.stock), "no_stock", sku.stock > 0 ? "0" : "1",
                "is_onshelf", p.on_shelf ? "true" : "false", "gross_weight", sku.weight, "gross_weight_unit", "kg");
    }

    // ---- checkout -------------------------------------------------------------------------------

    /** The lines of a checkout with their sums. */
    private static final class Settle {
        final List<Store.Line> lines = new ArrayList<>();
        final List<String> gifts = new ArrayList<>();
        final JsonArray groups = new JsonArray();
        BigDecimal goods = BigDecimal.ZERO, tax = BigDecimal.ZERO, freight = BigDecimal.ZERO,
                coupon = BigDecimal.ZERO, giftCard = BigDecimal.ZERO, weight = BigDecimal.ZERO;
        int pieces;
        boolean needIdentity, allInStock = true;
        Store.Coupon usedCoupon;
        Card usedCard;

        BigDecimal pay() {
            return goods.add(tax).add(freight).subtract(coupon).subtract(giftCard);
        }
    }

    /**
     * Buy now (goodsId + goodsNum) or the cart's checked lines of the warehouse flushbuy names, grouped by
     * shop; null when there is nothing to settle.
     */
    private static Settle settle(Store s, Request r, Store.User u, String flushbuy) {
        State st = state(s);
        Settle out = new Settle();
        if (!r.p("goodsNum").isEmpty()) {
            int num = r.intP("goodsNum", 0);
            if (num <= 0 || s.productOfSku(r.p("goodsId")) == null) {
                return null;
            }
            out.lines.add(new Store.Line(r.p("goodsId"), num));
        } else {
            for (Store.Line l : u.cart) {
                Store.Product p = s.productOfSku(l.goods_id);
                Store.Shop shop = p == null ? null : s.shop(p.shop_id);
                if (l.checked && shop != null
                        && ("self".equals(flushbuy) ? "0".equals(shop.id) : flushbuy.equals(shop.country_id))) {
                    out.lines.add(l);
                }
            }
        }
        if (out.lines.isEmpty()) {
            return null;
        }
        Map<Store.Shop, List<Store.Line>> byShop = new LinkedHashMap<>();
        for (Store.Line l : out.lines) {
            byShop.computeIfAbsent(s.shop(s.productOfSku(l.goods_id).shop_id), k -> new ArrayList<>()).add(l);
        }
        for (Map.Entry<Store.Shop, List<Store.Line>> e : byShop.entrySet()) {
            BigDecimal gGoods = BigDecimal.ZERO, gTax = BigDecimal.ZERO, gWeight = BigDecimal.ZERO;
            int gPieces = 0;
            JsonArray items = new JsonArray();
            for (Store.Line l : e.getValue()) {
                Store.Product p = s.productOfSku(l.goods_id);
                Store.Sku sku = Store.sku(p, l.goods_id);
                BigDecimal amount = Store.money(sku.price).multiply(BigDecimal.valueOf(l.num));
                BigDecimal tax = amount.multiply(BigDecimal.valueOf(p.tax_rate));
                gGoods = gGoods.add(amount);
                gTax = gTax.add(tax);
                gWeight = gWeight.add(Store.money(sku.weight).multiply(BigDecimal.valueOf(l.num)));
                gPieces += l.num;
                out.needIdentity |= p.oversea;
                out.allInStock &= CartApi.buyable(p, sku, l.num);
                items.add(Reply.obj("goods_id", sku.goods_id, "product_id", p.id, "goods_name", p.name,
                        "image_400", s.pic(p.image), "color_str", sku.color, "size_str", sku.size,
                        "sell_price", Store.money(Store.money(sku.price)), "goods_amount", Store.money(amount),
                        "goods_num", String.valueOf(l.num), "stock_num", Math.max(0, sku.stock),
                        "no_stock", sku.stock > 0 ? "0" : "1", "is_onshelf", p.on_shelf ? "true" : "false",
                        "gross_weight", sku.weight, "gross_weight_unit", "kg", "tax_amount", Store.money(tax),
                        "bonded_tax", p.tax_rate));
            }
            BigDecimal gFreight = gGoods.compareTo(st.freeFreightFrom) >= 0 ? BigDecimal.ZERO : st.freight;
            JsonArray giftList = new JsonArray();
            GiftActivity a = Store.byId(st.activities, e.getKey().id, x -> x.shop_id);
            if (a != null && r.p("goodsNum").isEmpty() && gGoods.compareTo(Store.money(a.min_amount)) >= 0) {
                for (String g : chosen(st, u.uid, a)) {
                    JsonObject gift = giftItem(s, g);
                    if (gift != null && gift.get("stock_num").getAsInt() > 0) {
                        giftList.add(gift);
                        out.gifts.add(g);
                    }
                }
            }
            out.goods = out.goods.add(gGoods);
            out.tax = out.tax.add(gTax);
            out.freight = out.freight.add(gFreight);
            out.weight = out.weight.add(gWeight);
            out.pieces += gPieces;
            JsonObject sum = sum(gGoods, gTax, gFreight, BigDecimal.ZERO, BigDecimal.ZERO, gPieces, gWeight);
            sum.add("shopInfo", Reply.obj("storeName", e.getKey().name));
            out.groups.add(Reply.obj("items", items, "gift_list", giftList, "sum", sum));
        }
        return out;
    }

    private static JsonObject sum(BigDecimal goods, BigDecimal tax, BigDecimal freight, BigDecimal coupon,
                                  BigDecimal giftCard, int pieces, BigDecimal weight) {
        BigDecimal pay = goods.add(tax).add(freight).subtract(coupon).subtract(giftCard);
        return Reply.obj("originGoodsAmount", Store.money(goods), "shippingFeeAmount", Store.money(freight),
                "totalShippingFeeAmount", Store.money(freight), "taxAmount", Store.money(tax),
                "discountAmount", "0.00", "couponAmount", Store.money(coupon), "giftCardAmount", Store.money(giftCard),
                "payAmount", Store.money(pay), "goodsNum", String.valueOf(pieces), "weightG", Store.money(weight));
    }

    /** Applies couponId (an unused coupon of the user whose minimum the goods reach) and giftCardId. */
    private static String discounts(State st, Store.User u, Settle se, String couponId, String cardId) {
        if (!couponId.isEmpty()) {
            Store.Coupon c = Store.byId(u.coupons, couponId, x -> x.id);
            if (c == null || !"unused".equals(PerksApi.state(c)) || se.goods.compareTo(Store.money(c.min_amount)) < 0) {
                return "该优惠券不可用";
            }
            se.usedCoupon = c;
            se.coupon = Store.money(c.amount).min(se.goods);
        }
        if (!cardId.isEmpty()) {
            Card card = Store.byId(st.cards, cardId, x -> x.id);
            if (card == null || Store.money(card.amount).signum() <= 0) {
                return "该礼品卡不可用";
            }
            se.usedCard = card;
            se.giftCard = Store.money(card.amount).min(se.goods.add(se.tax).add(se.freight).subtract(se.coupon));
        }
        return null;
    }

    private static Reply account(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        Settle se = settle(s, r, u, r.p("flushbuy"));
        if (se == null) {
            return Reply.fail(0, "请先选择要结算的商品");
        }
        String refused = discounts(st, u, se, r.p("couponId"), r.p("giftCardId"));
        if (refused != null) {
            return Reply.fail(0, refused);
        }
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (Store.Coupon c : u.coupons) {
            if (!"unused".equals(PerksApi.state(c))) {
                continue;
            }
            boolean ok = se.goods.compareTo(Store.money(c.min_amount)) >= 0;
            // the wallet's shape (dates in seconds); one not usable here says why
            JsonObject v = PerksApi.voucher(s, c);
            if (!ok) {
                v.addProperty("tips", "商品金额未满" + c.min_amount + "元");
                v.addProperty("unable_goods_order_reason_title", "不可用原因");
            }
            (ok ? available : unavailable).add(v);
        }
        JsonObject defaultInfo = new JsonObject();
        Addr addr = defaultAddress(st, u.uid);
        if (addr != null) {
            defaultInfo.add("address", Reply.obj("id", addr.id, "consignee", addr.consignee, "mobile", addr.mobile,
                    "provinceName", name(st, addr.province), "cityName", name(st, addr.city),
                    "areaName", name(st, addr.area), "address", addr.address));
        }
        // the user's first valid ID card (PerksApi keeps the cards)
        for (JsonObject idc : PerksApi.idCards(s, u.uid)) {
            if (idc.has("is_valid") && "1".equals(idc.get("is_valid").getAsString())) {
                defaultInfo.add("identity", idc);
                break;
            }
        }
        return Reply.ok(Reply.obj(
                "sum", sum(se.goods, se.tax, se.freight, se.coupon, se.giftCard, se.pieces, se.weight),
                "goodsGroup", se.groups,
                "defaultInfo", defaultInfo,
                "needIdentity", se.needIdentity ? "true" : "false",
                "canGiftCardPay", "true",
                "canUseCoupon", "true",
                "hasBill", "true",
                "couponInfo", Reply.obj("available", available, "unavailable", unavailable)));
    }

    /**
     * Creates the order: the address must be the user's, an identity is needed for goods from abroad,
     * every line must be in stock (else code -1). The lines leave the cart, the stock goes down, the coupon
     * is used and the gift card pays its part.
     */
    private static Reply create(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        Addr addr = Store.byId(st.addresses, r.p("addressId"), a -> a.id);
        if (addr == null || !u.uid.equals(addr.uid)) {
            return Reply.fail(0, "请选择收货地址");
        }
        Settle se = settle(s, r, u, r.p("order_type"));
        if (se == null) {
            return Reply.fail(0, "请先选择要结算的商品");
        }
        if (se.needIdentity && identity(s, u.uid, r.p("identity")) == null) {
            return Reply.fail(0, "海外订单，需要上传身份证信息");
        }
        if (!se.allInStock) {
            return Reply.fail(-1, "有无货商品，请您返回到购物车查看");
        }
        String refused = discounts(st, u, se, r.p("couponId"), r.p("giftCard"));
        if (refused != null) {
            return Reply.fail(0, refused);
        }
        OrdersApi.Order o = new OrdersApi.Order();
        o.order_sn = "SO" + (100000 + st.nextId++);
        o.p_order_sn = o.order_sn;
        o.uid = u.uid;
        o.createtime = LocalDateTime.now().format(OrdersApi.TIME);
        o.shipping_fee = Store.money(se.freight);
        o.coupon_amount = Store.money(se.coupon);
        o.gift_card_amount = Store.money(se.giftCard);
        o.address_id = addr.id;
        o.identity = r.p("identity");
        o.delivery = new OrdersApi.Address();
        o.delivery.consignee = addr.consignee;
        o.delivery.mobile = addr.mobile;
        o.delivery.province = name(st, addr.province);
        o.delivery.city = name(st, addr.city);
        o.delivery.district = name(st, addr.area);
        o.delivery.address = addr.address;
        o.delivery.is_inv = r.p("billType").isEmpty() ? "0" : "1";
        o.delivery.inv_payee = r.p("billType");
        for (Store.Line l : se.lines) {
            o.goods.add(new OrdersApi.OrderLine(l.goods_id, l.num));
            Store.sku(s.productOfSku(l.goods_id), l.goods_id).stock -= l.num;
        }
        o.gifts.addAll(se.gifts);
        u.cart.removeAll(se.lines);
        if (se.usedCoupon != null) {
            se.usedCoupon.used = true;
            o.coupon_id = se.usedCoupon.id;
        }
        if (se.usedCard != null) {
            se.usedCard.amount = Store.money(Store.money(se.usedCard.amount).subtract(se.giftCard));
            o.gift_card_id = se.usedCard.id;
        }
        boolean zero = se.pay().signum() <= 0;
        o.status = zero ? "2" : "1";
        s.data.orders.add(o);
        JsonArray hb = new JsonArray();
        for (int n : new int[]{3, 6, 12}) {
            hb.add(Reply.obj("hb_fq_num", String.valueOf(n), "hb_fq_seller_percent", "0",
                    "hb_each_price", Store.money(se.pay().divide(BigDecimal.valueOf(n), 2, BigDecimal.ROUND_UP))));
        }
        return Reply.ok(Reply.obj("order_sn", o.order_sn, "amount", Store.money(se.pay()),
                "pay_success_msg", zero ? "订单已支付，我们会尽快为您发货" : "支付成功，我们会尽快为您发货",
                "payment", Reply.obj("alipay", 1, "wxpay", 1, "upmp", 1, "yibao_pay", 0, "huabei_pay", 1,
                        "bgwallet_pay", 0),
                "hb_info", hb));
    }

    private static JsonObject identity(Store s, String uid, String id) {
        for (JsonObject idc : PerksApi.idCards(s, uid)) {
            if (id.equals(idc.get("id").getAsString())) {
                return idc;
            }
        }
        return null;
    }

    // ---- addresses -----------------------------------------------------------------------------

    private static Addr defaultAddress(State st, String uid) {
        Addr first = null;
        for (Addr a : st.addresses) {
            if (uid.equals(a.uid)) {
                if ("1".equals(a.is_default)) {
                    return a;
                }
                if (first == null) {
                    first = a;
                }
            }
        }
        return first;
    }

    private static String name(State st, String regionId) {
        String n = regionId == null ? null : st.regions.get(regionId);
        return n == null ? "" : n;
    }

    private static Reply addresses(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        JsonArray list = new JsonArray();
        for (Addr a : st.addresses) {
            if (u.uid.equals(a.uid)) {
                list.add(Reply.obj("id", a.id, "consignee", a.consignee, "mobile", a.mobile, "province", a.province,
                        "city", a.city, "area", a.area, "province_name", name(st, a.province),
                        "city_name", name(st, a.city), "area_name", name(st, a.area), "address", a.address,
                        "is_default", "1".equals(a.is_default) ? "1" : "0"));
            }
        }
        return Reply.ok(Reply.obj("list", list));
    }

    /** consignee, mobile, province, city and address are required; the first address is the default. */
    private static Reply saveAddress(Store s, Request r, boolean update) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        for (String key : new String[]{"consignee", "mobile", "province", "city", "address"}) {
            if (r.p(key).isEmpty()) {
                return Reply.fail(0, "请填写完整的收货信息");
            }
        }
        if (!st.regions.containsKey(r.p("province")) || !st.regions.containsKey(r.p("city"))) {
            return Reply.fail(0, "请选择所在地区");
        }
        Addr a;
        if (update) {
            a = Store.byId(st.addresses, r.p("address_id"), x -> x.id);
            if (a == null || !u.uid.equals(a.uid)) {
                return Reply.fail(0, "收货地址不存在");
            }
        } else {
            a = new Addr();
            a.id = "addr" + st.nextId++;
            a.uid = u.uid;
            a.is_default = defaultAddress(st, u.uid) == null ? "1" : "0";
            st.addresses.add(a);
        }
        a.consignee = r.p("consignee");
        a.mobile = r.p("mobile");
        a.province = r.p("province");
        a.city = r.p("city");
        a.area = r.p("area");
        a.address = r.p("address");
        if ("1".equals(r.p("is_default"))) {
            for (Addr other : st.addresses) {
                if (u.uid.equals(other.uid)) {
                    other.is_default = "0";
                }
            }
            a.is_default = "1";
        }
        return Reply.ok(Reply.obj("address_id", a.id));
    }

    private static Reply delAddress(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        Addr a = Store.byId(st.addresses, r.p("address_id"), x -> x.id);
        if (a == null || !u.uid.equals(a.uid)) {
            return Reply.fail(0, "收货地址不存在");
        }
        st.addresses.remove(a);
        if ("1".equals(a.is_default)) {
            Addr next = defaultAddress(st, u.uid);
            if (next != null) {
                next.is_default = "1";
            }
        }
        return Reply.ok(Reply.obj("address_id", a.id));
    }

    // ---- gift cards and payment ----------------------------------------------------------------

    private static Reply checkCard(Store s, Request r) {
        if (s.viewer(r) == null) {
            return Reply.fail(0, "请先登录");
        }
        Card card = Store.byId(state(s).cards, r.p("card_no"), c -> c.card_no);
        if (card == null || !card.card_pwd.equals(r.p("card_pwd"))) {
            return Reply.fail(0, "礼品卡卡号或密码错误");
        }
        if (Store.money(card.amount).signum() <= 0) {
            return Reply.fail(0, "该礼品卡余额为0");
        }
        return Reply.ok(Reply.obj("id", card.id, "amount", Store.money(Store.money(card.amount))));
    }

    /**
     * The pay info of the user's unpaid order, or group of orders paid together, for one channel
     * (past its pay time, config can_pay seconds, an order is cancelled: OrdersApi). WeChat gets
     * prepay data for its app; the others the address of their web cashier.
     */
    private static Reply payInfo(Store s, Request r, String channel) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String sn = r.p("order_sn");
        List<OrdersApi.Order> group = OrdersApi.group(s, u, sn);
        if (group.isEmpty()) {
            return Reply.fail(0, "订单不存在");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (OrdersApi.Order o : group) {
            if (!"1".equals(o.status)) {
                return Reply.fail(0, "7".equals(o.status) ? "订单已取消" : "订单已支付");
            }
            amount = amount.add(OrdersApi.amount(s, o));
        }
        for (OrdersApi.Order o : group) {
            o.pay_requests.add(channel);
        }
        if ("wxpay".equals(channel)) {
            return Reply.ok(Reply.obj("appid", "wx_app", "partnerid", "shop", "prepayid", "wx" + sn,
                    "noncestr", Integer.toHexString(sn.hashCode()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", ""));
        }
        return Reply.ok(Reply.obj("order_sn", sn, "amount", Store.money(amount),
                "pay_url", "https://pay.shoppay.example/cashier?channel=" + channel + "&order_sn=" + sn));
    }

    /** The channels' web cashier stand-in: it shows the order (or group) and never takes the payment. */
    private static Reply cashier(Store s, Request r) {
        String sn = r.p("order_sn");
        BigDecimal due = null;
        for (OrdersApi.Order o : s.data.orders) {
            if (sn.equals(o.order_sn) || sn.equals(o.p_order_sn)) {
                due = (due == null ? BigDecimal.ZERO : due).add(OrdersApi.amount(s, o));
            }
        }
        if (due == null) {
            return Reply.html("收银台", "订单不存在");
        }
        return Reply.html("收银台 (" + r.p("channel") + ")", "订单 " + sn + " 应付 ￥" + Store.money(due)
                + "：此环境无法完成支付，订单未支付。");
    }

    // ---- for tests -----------------------------------------------------------------------------

    private static State running() {
        return state(current);
    }

    /**
     * The orders a user (by account name) placed at checkout: order_sn, amount, status (OrdersApi's),
     * lines, pay_requests.
     */
    public static List<Map<String, Object>> orders(String username) {
        synchronized (current) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (OrdersApi.Order o : current.data.orders) {
                Store.User u = current.user(o.uid);
                if (u != null && username.equals(u.username) && o.address_id != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("order_sn", o.order_sn);
                    m.put("amount", Store.money(OrdersApi.amount(current, o)));
                    m.put("status", o.status);
                    m.put("address_id", o.address_id);
                    m.put("identity", o.identity);
                    m.put("bill", o.delivery.inv_payee);
                    m.put("coupon_id", o.coupon_id);
                    m.put("gift_card_id", o.gift_card_id);
                    List<String> lines = new ArrayList<>();
                    for (OrdersApi.OrderLine l : o.goods) {
                        lines.add(l.goods_id + "x" + l.num);
                    }
                    m.put("lines", lines);
                    m.put("gifts", new ArrayList<>(o.gifts));
                    m.put("pay_requests", new ArrayList<>(o.pay_requests));
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The cart of a user as goods_id -> "num" or "num,checked". */
    public static Map<String, String> cart(String username) {
        synchronized (current) {
            Map<String, String> out = new LinkedHashMap<>();
            for (Store.User u : current.data.users) {
                if (username.equals(u.username)) {
                    for (Store.Line l : u.cart) {
                        out.put(l.goods_id, l.num + (l.checked ? ",checked" : ""));
                    }
                }
            }
            return out;
        }
    }

    /** The addresses of a user as "consignee|mobile|province|city|area|address|is_default". */
    public static List<String> addresses(String username) {
        synchronized (current) {
            List<String> out = new ArrayList<>();
            for (Store.User u : current.data.users) {
                if (username.equals(u.username)) {
                    for (Addr a : running().addresses) {
                        if (u.uid.equals(a.uid)) {
                            out.add(a.consignee + "|" + a.mobile + "|" + a.province + "|" + a.city + "|" + a.area
                                    + "|" + a.address + "|" + a.is_default);
                        }
                    }
                }
            }
            return out;
        }
    }

    /** The wish list of a user (product ids). */
    public static Set<String> loves(String username) {
        synchronized (current) {
            for (Store.User u : current.data.users) {
                if (username.equals(u.username)) {
                    Set<String> l = running().loves.get(u.uid);
                    return l == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(l);
                }
            }
            return new LinkedHashSet<>();
        }
    }

    /** Sets the stock of a SKU, as the shop's warehouse would. */
    public static void setStock(String goodsId, int stock) {
        synchronized (current) {
            Store.sku(current.productOfSku(goodsId), goodsId).stock = stock;
        }
    }

    /** Marks an order paid (waiting to ship): the payment confirmation no stand-in channel ever sends. */
    public static void markPaid(String orderSn) {
        synchronized (current) {
            Store.byId(current.data.orders, orderSn, x -> x.order_sn).status = "2";
        }
    }
}
