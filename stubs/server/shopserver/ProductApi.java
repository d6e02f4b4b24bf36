package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The product page (CommodityActivity, CommdityTopFragment, ProductCommentsActivity) and the
 * good-thing articles (GoodThingDetailActivity, GoodThingCommentActivity): detail, price and SKUs,
 * the lower part's comments, shows and recommendations, the cart badge, adding to the cart, likes,
 * restock reminders, browsing, product comments by page, and the articles with their likes and
 * comments (buying now is CheckoutApi's, following CommunityApi's). Its seed is the
 * data file's "product_page" part; what the requests change is kept in that part too.
 */
final class ProductApi {

    private ProductApi() {
    }

    /**
     * Texts and lists of the product page, per product (data file "product_page"); a product without
     * its own introduce, params or questions gets them from its fields (detail).
     */
    static final class Extra {
        String product_id, introduce, params, questions, refer_host, refer_url;
        List<JsonObject> promotions = new ArrayList<>();
    }

    /** A buyer's comment on a product (score 1..5, pictures by name). */
    static final class ProductComment {
        String id, product_id, uid, goods_id, content, create_time;
        int score;
        List<String> pics = new ArrayList<>();
    }

    /** A good-thing article and who liked it. */
    static final class Raider {
        String id, uid, title, small_title, introduction, head_pic, create_time, content;
        List<String> product_ids = new ArrayList<>();
        List<String> like_uids = new ArrayList<>();
    }

    static final class RaiderComment {
        String id, raider_id, uid, reply_uid, content, create_time;
    }

    /** A restock reminder asked for: who (uid or device) wants which SKU. */
    static final class Notice {
        String who, product_id, goods_id;
    }

    /** The data file's "product_page" part and the state the requests change. */
    static final class Page {
        List<Extra> extras = new ArrayList<>();
        List<ProductComment> comments = new ArrayList<>();
        List<Raider> raiders = new ArrayList<>();
        List<RaiderComment> raider_comments = new ArrayList<>();
        /** The sensitive words the config's filter_word_link serves, one a line. */
        List<String> filter_words = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        /** product id -> uids that opened it, latest last. */
        Map<String, LinkedHashSet<String>> browsing = new LinkedHashMap<>();
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/proDetail", r -> detail(s, r));
        routes.put("/proIndex", r -> priceIndex(s, r));
        routes.put("/proDetailT", r -> detailLower(s, r));
        routes.put("/proComment", r -> comments(s, r));
        routes.put("/getUserBehavior", r -> behaviour(s, r));
        routes.put("/countCart", r -> countCart(s, r));
        routes.put("/addCart", r -> addCart(s, r));
        routes.put("/my/love/add_love", r -> love(s, r));
        routes.put("/v24/m_product/stock_notic", r -> notice(s, r));
        routes.put("/v26_4/m_raider/get_raider_detail", r -> raiderDetail(s, r));
        routes.put("/v26_4/m_raider/get_raider_else_detail", r -> raiderElse(s, r));
        routes.put("/v26_4/m_raider/add_love_raider", r -> raiderLove(s, r));
        routes.put("/v26_4/m_raider/get_raider_comment_list", r -> raiderComments(s, r));
        routes.put("/v26_4/m_raider/add_raider_comment", r -> addRaiderComment(s, r));
        routes.put("/filter_words.txt", r -> new Reply(200, "text/plain; charset=utf-8",
                String.join("\n", page(s).filter_words).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    static Page page(Store s) {
        if (s.data.product_page == null) {
            s.data.product_page = new Page();
        }
        return s.data.product_page;
    }

    /** The last segments of a path that carries its values: /proComment/1001/0/1/10 -> [1001, 0, 1, 10]. */
    private static String[] segments(Request r, String prefix) {
        String rest = r.path.length() > prefix.length() ? r.path.substring(prefix.length() + 1) : "";
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    /** code 1 with a message the caller shows. */
    private static Reply okMsg(JsonObject data, String msg) {
        return Reply.json(200, Reply.obj("code", 1, "msg", msg, "data", data));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Colour (or size) ids of a product: the place of the first SKU with that value, from 1. */
    private static String valueId(Store.Product p, Store.Sku sku, boolean colour) {
        List<String> seen = new ArrayList<>();
        for (Store.Sku k : p.skus) {
            String v = colour ? k.color : k.size;
            if (!seen.contains(v)) {
                seen.add(v);
            }
        }
        return String.valueOf(seen.indexOf(colour ? sku.color : sku.size) + 1);
    }

    private static Extra extra(Store s, String productId) {
        Extra e = Store.byId(page(s).extras, productId, x -> x.product_id);
        return e == null ? new Extra() : e;
    }

    private static String who(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u != null) {
            return u.uid;
        }
        String device = !r.p("local_cart_id").isEmpty() ? r.p("local_cart_id") : r.p("device_id");
        return device.isEmpty() ? null : "device:" + device;
    }

    // ---- the product page ----------------------------------------------------------------------

    /** NewCommodityProductBean with referData and productShare (a CDN page: nobody is logged in). */
    private static Reply detail(Store s, Request r) {
        String[] seg = segments(r, "/proDetail");
        Store.Product p = seg.length == 0 ? null : s.product(seg[0]);
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        Extra e = extra(s, p.id);
        Store.Brand b = s.brand(p.brand_id);
        Store.Country c = s.country(p.country_id);
        Store.Shop shop = s.shop(p.shop_id);
        JsonArray images = new JsonArray();
        for (Store.Sku sku : p.skus) {
            images.add(Reply.obj("color_id", valueId(p, sku, true), "imageUrl", s.pic(p.image + "_" + sku.goods_id),
                    "smallImageUrl", s.pic(p.image + "_" + sku.goods_id), "rawImageUrl", s.pic(p.image + "_" + sku.goods_id)));
        }
        images.add(Reply.obj("color_id", "0", "imageUrl", s.pic(p.image), "smallImageUrl", s.pic(p.image),
                "rawImageUrl", s.pic(p.image)));
        String url = "http://www.shop.example/product/" + p.id + ".html";
        JsonObject data = Reply.obj(
                "name", p.name,
                "brandName", b == null ? null : b.name,
                "category_id", p.category_id,
                "country_id", p.country_id,
                "countryName", c == null ? null : c.name,
                "country_flag", c == null ? null : s.pic(c.pic),
                "sellcountry_id", p.country_id,
                "is_oversea", p.oversea ? "2" : p.tax_rate > 0 ? "1" : "0",
                "is_showgoodsname", "0",
                "isLike", "false",
                "introduce", e.introduce != null ? e.introduce : "<p>" + p.name + "：" + (c == null ? "" : c.name)
                        + (b == null ? "" : b.name) + "出品，" + (shop == null ? "" : shop.name) + "。</p>",
                "productParams", e.params != null ? e.params : "<p>规格：" + specs(p) + "</p>",
                "answerQuestions", e.questions != null ? e.questions : "<p>问：每单能买几件？答："
                        + (p.max_buy > 0 ? "限购" + p.max_buy + "件" : "不限购") + "。</p>",
                "productImage", images,
                "bonded_tax_info", p.tax_rate > 0 ? Reply.obj("text", "跨境综合税 " + BigDecimal.valueOf(p.tax_rate * 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "%", "url", "http://3g.mall.example/h5/tariff_desc") : null,
                "skuPrice", Reply.obj("goods_id", firstInStock(p)),
                "referData", e.refer_url == null ? null : Reply.obj("text", "查看" + e.refer_host + "官网价格", "url", e.refer_url, "host", e.refer_host),
                "productShare", Reply.obj(
                        "copyText", p.name + " ¥" + Store.money(Store.price(p)) + " " + url,
                        "shareTextWb", p.name + " " + url, "sharePicWb", s.pic(p.image),
                        "shareTitleQq", p.name, "shareTextQq", "¥" + Store.money(Store.price(p)), "shareUrlQq", url, "sharePicQq", s.pic(p.image),
                        "shareTitleWx", p.name, "shareTextWx", "¥" + Store.money(Store.price(p)), "shareUrlWx", url, "sharePicWx", s.pic(p.image)));
        return Reply.ok(data);
    }

    /** The SKUs with their weights: "21号 15g 0.1kg / 23号 15g 0.1kg". */
    private static String specs(Store.Product p) {
        List<String> all = new ArrayList<>();
        for (Store.Sku k : p.skus) {
            all.add(k.color + " " + k.size + " " + k.weight + "kg");
        }
        return String.join(" / ", all);
    }

    private static String firstInStock(Store.Product p) {
        for (Store.Sku k : p.skus) {
            if (k.stock > 0) {
                return k.goods_id;
            }
        }
        return p.skus.isEmpty() ? null : p.skus.get(0).goods_id;
    }

    /** NewCommodityProductPriceBean; the logged-in viewer's visit joins the product's browsing. */
    private static Reply priceIndex(Store s, Request r) {
        Store.Product p = s.product(r.p("product_id"));
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        Store.User u = s.viewer(r);
        if (u != null) {
            LinkedHashSet<String> seen = page(s).browsing.computeIfAbsent(p.id, k -> new LinkedHashSet<>());
            seen.remove(u.uid);
            seen.add(u.uid);
        }
        JsonArray skus = new JsonArray();
        for (Store.Sku k : p.skus) {
            skus.add(Reply.obj("id", k.goods_id, "color_id", valueId(p, k, true), "color_name", k.color,
                    "size_id", valueId(p, k, false), "size_name", k.size, "goods_name", p.name + " " + k.color + " " + k.size,
                    "stock_num", String.valueOf(Math.max(0, k.stock)), "store_price", Store.money(Store.money(k.price))));
        }
        Store.Shop shop = s.shop(p.shop_id);
        Store.Sku first = p.skus.isEmpty() ? null : p.skus.get(0);
        BigDecimal price = Store.price(p);
        BigDecimal market = Store.money(p.market_price);
        return Reply.ok(Reply.obj(
                "is_onshelf", p.on_shelf ? 1 : 0,
                "is_gift", 0,
                "totalBuy", String.valueOf(p.max_buy),
                "limit_text", p.max_buy > 0 ? "限购" + p.max_buy + "件" : null,
                "restrictions", p.limit_buy > 0 ? "每人限购" + p.limit_buy + "件" : null,
                "skuInfo", skus,
                "priceInfo", Reply.obj("store_price", "¥" + Store.money(price), "current", "¥" + Store.money(market),
                        "home_market_price", market.compareTo(price) > 0 ? "国内参考价 ¥" + Store.money(market) : null,
                        "discount", market.compareTo(price) > 0 ? "省 ¥" + Store.money(market.subtract(price)) : null),
                "shippingInfo", Reply.obj("shippingFee", "运费 ¥0.00", "weight", first == null ? null : first.weight + "kg",
                        "shippingTeam", shop == null ? null : shop.name,
                        "shippingInfo", Reply.obj("orderTotalPrice", "99")),
                "activityShowList", Reply.arr(extra(s, p.id).promotions)));
    }

    /** The lower part: show photos, comments, the brand and its goods, related goods. */
    private static Reply detailLower(Store s, Request r) {
        String[] seg = segments(r, "/proDetailT");
        Store.Product p = seg.length == 0 ? null : s.product(seg[0]);
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        JsonObject data = new JsonObject();
        List<JsonObject> shows = new ArrayList<>();
        for (Store.Show show : s.data.shows) {
            if (show.product_ids.contains(p.id) && !show.images.isEmpty()) {
                Store.User u = s.user(show.uid);
                shows.add(Reply.obj("showId", show.id, "showImage", s.pic(show.images.get(0).image),
                        "create_time", show.create_time, "userInfo", u == null ? null : s.userBean(u, null)));
            }
        }
        if (!shows.isEmpty()) {
            data.add("showInfo", Reply.obj("title", "晒单", "total", String.valueOf(shows.size()), "showList", Reply.arr(shows)));
        }
        List<ProductComment> all = commentsOf(s, p.id, false);
        List<JsonObject> firstTwo = new ArrayList<>();
        for (int i = 0; i < all.size() && i < 2; i++) {
            firstTwo.add(commentBean(s, p, all.get(i)));
        }
        data.add("commentInfo", Reply.obj("title", "商品评价", "titleDesc", "好评率" + goodRate(all) + "%",
                "total", String.valueOf(all.size()), "commentList", Reply.arr(firstTwo)));
        Store.Brand b = s.brand(p.brand_id);
        if (b != null) {
            data.add("brandInfo", Reply.obj("id", b.id, "name", b.name, "logoUrl", s.pic(b.logo), "content", b.name));
            data.add("tab", Reply.obj("brandRecommendation", "品牌推荐", "realtedRecommendation", "相关推荐"));
            List<JsonObject> sameBrand = new ArrayList<>();
            List<JsonObject> related = new ArrayList<>();
            for (Store.Product o : s.data.products) {
                if (o == p) {
                    continue;
                }
                if (p.brand_id.equals(o.brand_id)) {
                    sameBrand.add(listBean(s, o));
                } else if (p.category_id.equals(o.category_id) || p.country_id.equals(o.country_id)) {
                    related.add(listBean(s, o));
                }
            }
            data.add("recommendBrandProduct", Reply.arr(sameBrand));
            data.add("recommendProduct", Reply.arr(related));
        }
        return Reply.ok(data);
    }

    private static JsonObject listBean(Store s, Store.Product o) {
        Store.Brand b = s.brand(o.brand_id);
        return Reply.obj("product_id", o.id, "name", o.name, "brand_name", b == null ? null : b.name,
                "image_url_400", s.pic(o.image), "store_price", Store.money(Store.price(o)),
                "market_price", Store.money(Store.money(o.market_price)), "is_nostock", Store.stock(o) > 0 ? "0" : "1");
    }

    private static int goodRate(List<ProductComment> list) {
        if (list.isEmpty()) {
            return 100;
        }
        int good = 0;
        for (ProductComment c : list) {
            if (c.score >= 4) {
                good++;
            }
        }
        return good * 100 / list.size();
    }

    private static List<ProductComment> commentsOf(Store s, String productId, boolean withPics) {
        List<ProductComment> list = new ArrayList<>();
        for (ProductComment c : page(s).comments) {
            if (productId.equals(c.product_id) && (!withPics || !c.pics.isEmpty())) {
                list.add(c);
            }
        }
        list.sort((a, b) -> b.create_time.compareTo(a.create_time));
        return list;
    }

    /** ProductCommentsBean / CommodityCommenItemBean. */
    private static JsonObject commentBean(Store s, Store.Product p, ProductComment c) {
        Store.User u = s.user(c.uid);
        Store.Sku sku = Store.sku(p, c.goods_id);
        List<JsonObject> pics = new ArrayList<>();
        for (String pic : c.pics) {
            pics.add(Reply.obj("picUrl", s.pic(pic), "rawPicUrl", s.pic(pic)));
        }
        return Reply.obj("nickName", u == null ? null : u.nick_name, "userHead", u == null ? null : s.pic(u.avatar),
                "addTimeStr", c.create_time.substring(0, 16), "content", c.content, "score", String.valueOf(c.score),
                "goodsInfo", sku == null ? null : Reply.obj("color_str", sku.color, "size_str", sku.size),
                "picInfo", Reply.arr(pics));
    }

    /** /proComment/{product}/{has_pic 0|1}/{page}/{size}: commentScore, totalHasPic, commentList, page, totalPage. */
    private static Reply comments(Store s, Request r) {
        String[] seg = segments(r, "/proComment");
        Store.Product p = seg.length == 0 ? null : s.product(seg[0]);
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        boolean withPics = seg.length > 1 && "1".equals(seg[1]);
        int pageNo = seg.length > 2 ? parse(seg[2], 1) : 1;
        int size = seg.length > 3 ? parse(seg[3], 10) : 10;
        pageNo = Math.max(1, pageNo);
        size = Math.max(1, size);
        List<ProductComment> all = commentsOf(s, p.id, false);
        List<ProductComment> list = withPics ? commentsOf(s, p.id, true) : all;
        double sum = 0;
        for (ProductComment c : all) {
            sum += c.score;
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
            out.add(commentBean(s, p, list.get(i)));
        }
        int totalPage = Math.max(1, (list.size() + size - 1) / size);
        return Reply.ok(Reply.obj("commentScore", all.isEmpty() ? 5 : Math.round(sum / all.size() * 10) / 10.0,
                "totalHasPic", String.valueOf(commentsOf(s, p.id, true).size()),
                "commentList", Reply.arr(out), "page", pageNo, "totalPage", totalPage));
    }

    private static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Who else has looked at the product lately (UserBehavior list), the viewer left out. */
    private static Reply behaviour(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        LinkedHashSet<String> seen = page(s).browsing.get(r.p("product_id"));
        List<JsonObject> out = new ArrayList<>();
        if (seen != null) {
            for (String uid : seen) {
                Store.User u = s.user(uid);
                if (u != null && u != viewer) {
                    out.add(Reply.obj("avatar", s.pic(u.avatar), "icon", null, "content", u.nick_name + " 最近看过这件商品"));
                }
            }
        }
        return Reply.ok(Reply.arr(out));
    }

    // ---- cart and buy now ----------------------------------------------------------------------

    private static int pieces(List<Store.Line> cart) {
        int n = 0;
        if (cart != null) {
            for (Store.Line l : cart) {
                n += l.num;
            }
        }
        return n;
    }

    private static Reply countCart(Store s, Request r) {
        return Reply.ok(Reply.obj("total", pieces(s.cart(r))));
    }

    /**
     * Checks the quantity against the stock (with what is in the cart already) and the product's
     * limit, then adds the line.
     */
    private static Reply addCart(Store s, Request r) {
        List<Store.Line> cart = s.cart(r);
        Store.Product p = s.productOfSku(r.p("goodsId"));
        int num = r.intP("goodsNum", 0);
        if (cart == null) {
            return Reply.fail(0, "请先登录");
        }
        if (p == null || num < 1) {
            return Reply.fail(0, "请选择商品和数量");
        }
        if (!p.on_shelf) {
            return Reply.fail(0, "商品已下架");
        }
        Store.Sku sku = Store.sku(p, r.p("goodsId"));
        Store.Line same = Store.byId(cart, sku.goods_id, l -> l.goods_id);
        int total = num + (same == null ? 0 : same.num);
        if (total > sku.stock) {
            return Reply.fail(-1, "很抱歉！库存不足");
        }
        if (p.max_buy > 0 && total > p.max_buy) {
            return Reply.fail(-1, "很抱歉！超过限购数");
        }
        if (same == null) {
            cart.add(new Store.Line(sku.goods_id, num));
        } else {
            same.num = total;
        }
        return Reply.ok(Reply.obj("total", pieces(cart)));
    }

    // ---- likes and restock reminders -----------------------------------------------------------

    /**
     * Likes the product, or takes the like back when the viewer likes it already. The likes are the user's
     * wish list, which CheckoutApi keeps (the cart moves goods there too).
     */
    private static Reply love(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.Product p = s.product(r.p("origin_id"));
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        Set<String> mine = CheckoutApi.state(s).loves.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
        boolean liked = !mine.remove(p.id);
        if (liked) {
            mine.add(p.id);
        }
        return Reply.ok(Reply.obj("is_like", liked ? "1" : "0", "like_count", mine.size()));
    }

    private static Reply notice(Store s, Request r) {
        Store.Product p = s.product(r.p("product_id"));
        String who = who(s, r);
        if (p == null) {
            return Reply.fail(0, "商品不存在");
        }
        if (who == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.Sku sku = Store.sku(p, r.p("goods_id"));
        if (sku != null && sku.stock > 0) {
            return Reply.fail(0, "商品有货，可以直接购买");
        }
        for (Notice n : page(s).notices) {
            if (n.who.equals(who) && n.product_id.equals(p.id) && r.p("goods_id").equals(n.goods_id)) {
                return okMsg(Reply.obj(), "已设置到货提醒");
            }
        }
        Notice n = new Notice();
        n.who = who;
        n.product_id = p.id;
        n.goods_id = r.p("goods_id");
        page(s).notices.add(n);
        return okMsg(Reply.obj("count", page(s).notices.size()), "到货后将第一时间通知您");
    }

    // ---- good-thing articles -------------------------------------------------------------------

    private static Raider raider(Store s, Request r) {
        return Store.byId(page(s).raiders, r.p("raider_id"), x -> x.id);
    }

    private static Reply raiderDetail(Store s, Request r) {
        Raider a = raider(s, r);
        if (a == null) {
            return Reply.fail(0, "好物不存在");
        }
        List<JsonObject> goods = new ArrayList<>();
        for (String id : a.product_ids) {
            Store.Product p = s.product(id);
            if (p != null) {
                goods.add(listBean(s, p));
            }
        }
        String url = "http://www.shop.example/raider/" + a.id + ".html";
        return Reply.ok(Reply.obj("title", a.title, "small_title", a.small_title, "introduction", a.introduction,
                "phone_head_pic", s.pic(a.head_pic), "create_time", a.create_time,
                "like_num", String.valueOf(a.like_uids.size()), "content", a.content, "list", Reply.arr(goods),
                "share_info", Reply.obj("copy_text", a.title + " " + url, "share_title_wx", a.title,
                        "share_text_wx", a.small_title, "share_url_wx", url, "share_pic_wx", s.pic(a.head_pic),
                        "share_title_qq", a.title, "share_text_qq", a.small_title, "share_url_qq", url,
                        "share_pic_qq", s.pic(a.head_pic), "share_text_wb", a.title + " " + url, "share_pic_wb", s.pic(a.head_pic))));
    }

    private static List<RaiderComment> raiderCommentsOf(Store s, String raiderId) {
        List<RaiderComment> list = new ArrayList<>();
        for (RaiderComment c : page(s).raider_comments) {
            if (raiderId.equals(c.raider_id)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> b.create_time.compareTo(a.create_time));
        return list;
    }

    private static JsonObject raiderCommentBean(Store s, RaiderComment c) {
        Store.User u = s.user(c.uid);
        Store.User to = s.user(c.reply_uid);
        return Reply.obj("comment_id", c.id, "uid", c.uid, "uname", u == null ? null : u.username,
                "nick_name", u == null ? null : u.nick_name, "avatar", u == null ? null : s.pic(u.avatar),
                "content", c.content, "create_time", c.create_time,
                "reply_uid", to == null ? null : to.uid, "reply_uname", to == null ? null : to.username,
                "reply_nick_name", to == null ? null : to.nick_name);
    }

    private static JsonObject raiderBrief(Raider a) {
        return Reply.obj("raider_id", a.id, "title", a.title, "create_time", a.create_time, "introduction", a.introduction);
    }

    /** The author (with whether the viewer follows them), the viewer's like, comments, more articles. */
    private static Reply raiderElse(Store s, Request r) {
        Raider a = raider(s, r);
        if (a == null) {
            return Reply.fail(0, "好物不存在");
        }
        Store.User viewer = s.viewer(r);
        Store.User author = s.user(a.uid);
        List<RaiderComment> comments = raiderCommentsOf(s, a.id);
        List<JsonObject> firstThree = new ArrayList<>();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            firstThree.add(raiderCommentBean(s, comments.get(i)));
        }
        List<JsonObject> sameAuthor = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (Raider o : page(s).raiders) {
            if (o != a) {
                (a.uid.equals(o.uid) ? sameAuthor : others).add(raiderBrief(o));
            }
        }
        int authorLikes = 0;
        for (Raider o : page(s).raiders) {
            if (a.uid.equals(o.uid)) {
                authorLikes += o.like_uids.size();
            }
        }
        return Reply.ok(Reply.obj(
                "user_info", author == null ? null : Reply.obj("uid", author.uid, "nick_name", author.nick_name,
                        "avatar", s.pic(author.avatar), "focus_num", String.valueOf(s.fans(author.uid)),
                        "like_num", String.valueOf(authorLikes),
                        "is_focus", viewer != null && viewer.follows.contains(author.uid) ? "1" : "0"),
                "is_like", viewer != null && a.like_uids.contains(viewer.uid) ? "1" : "0",
                "comment_num", String.valueOf(comments.size()),
                "comment_list", Reply.arr(firstThree),
                "else_raider_list", Reply.arr(sameAuthor),
                "contrast_raider_list", Reply.arr(others)));
    }

    /** like "0" (the viewer does not like it yet) adds the like, anything else takes it back. */
    private static Reply raiderLove(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Raider a = raider(s, r);
        if (a == null) {
            return Reply.fail(0, "好物不存在");
        }
        a.like_uids.remove(u.uid);
        if ("0".equals(r.p("like"))) {
            a.like_uids.add(u.uid);
        }
        return Reply.ok(Reply.obj("like_num", String.valueOf(a.like_uids.size())));
    }

    private static Reply raiderComments(Store s, Request r) {
        Raider a = raider(s, r);
        if (a == null) {
            return Reply.fail(0, "好物不存在");
        }
        int pageNo = Math.max(1, r.intP("page", 1));
        int size = Math.max(1, r.intP("size", 18));
        List<RaiderComment> all = raiderCommentsOf(s, a.id);
        List<JsonObject> out = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < all.size() && i < pageNo * size; i++) {
            out.add(raiderCommentBean(s, all.get(i)));
        }
        return Reply.ok(Reply.obj("comment_list", Reply.arr(out), "comment_num", all.size(), "page", pageNo,
                "total_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    private static Reply addRaiderComment(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Raider a = raider(s, r);
        if (a == null) {
            return Reply.fail(0, "好物不存在");
        }
        String text = r.p("comment");
        if (text.isEmpty()) {
            return Reply.fail(0, "评论不能为空");
        }
        if (text.length() > 200) {
            return Reply.fail(0, "字数不能超过200个");
        }
        RaiderComment c = new RaiderComment();
        c.id = "rc" + (page(s).raider_comments.size() + 1);
        c.raider_id = a.id;
        c.uid = u.uid;
        c.content = text;
        c.create_time = now();
        c.reply_uid = r.p("reply_uid").isEmpty() ? null : r.p("reply_uid");
        page(s).raider_comments.add(c);
        return Reply.ok(Reply.obj("comment_id", c.id));
    }
}
