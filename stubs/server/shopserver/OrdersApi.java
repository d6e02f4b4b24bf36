package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orders (OrderActivity, OrderDetailActivity, LogisticsActivity), reviews of bought
 * goods (PurchasedCommodityCommentActivity) and sale reminders (MyReservationActivity). Orders are
 * seeded in shop-data.json ("orders"), placed at checkout (CheckoutApi, which also pays them) and
 * change state here: 1 wait pay, 2/3 wait ship, 4 shipped, 5 done, 7 cancelled; a deleted order
 * leaves the lists. Orders paid together share p_order_sn. A review joins the product's comments
 * (ProductApi).
 */
final class OrdersApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrdersApi() {
    }

    static final class OrderLine {
        String goods_id;
        int num;
        boolean commented;

        OrderLine() {
        }

        OrderLine(String goodsId, int num) {
            this.goods_id = goodsId;
            this.num = num;
        }
    }

    static final class TrackLine {
        String time, info;
    }

    static final class Parcel {
        String express_name, express_number, express_web, express_tel;
        boolean failed;
        List<TrackLine> lines = new ArrayList<>();
    }

    static final class Address {
        String consignee, mobile, province, city, district, address, is_inv, inv_payee;
    }

    /**
     * An order; createtime, when absent, is age_min minutes before the store was loaded. An order
     * placed at checkout keeps what was chosen there (address_id ... gifts) and the pay channels
     * asked for its pay info.
     */
    static final class Order {
        String order_sn, p_order_sn, uid, status, createtime, shipping_fee, coupon_amount, discount, gift_card_amount;
        String address_id, identity, coupon_id, gift_card_id;
        int age_min;
        boolean deleted;
        List<OrderLine> goods = new ArrayList<>();
        Address delivery;
        List<Parcel> parcels = new ArrayList<>();
        List<String> gifts = new ArrayList<>();
        List<String> pay_requests = new ArrayList<>();
    }

    /** A reminder the user booked on a sale (activity, object_type 1) or a topic (object_type 2). */
    static final class Booking {
        String uid, activity_id, topic_id, topic_name, favour_des, img_url, img_url_small, start_time, end_time;
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        LocalDateTime loaded = LocalDateTime.now();
        for (Order o : s.data.orders) {
            if (o.createtime == null) {
                o.createtime = loaded.minusMinutes(o.age_min).format(TIME);
            }
            if (o.p_order_sn == null) {
                o.p_order_sn = o.order_sn;
            }
        }
        routes.put("/my/order/get_wait_pay", r -> groups(s, r));
        routes.put("/my/order/get_order_v4", r -> orders(s, r));
        routes.put("/my/order/cancel_order", r -> cancel(s, r));
        routes.put("/my/order/del_order", r -> delete(s, r));
        routes.put("/order/m_order_action/confirm_order", r -> confirm(s, r));
        routes.put("/my/order/detail", r -> detail(s, r));
        routes.put("/my/order/get_express_v2", r -> express(s, r));
        routes.put("/my/getOrderListAd", r -> ads(s, "order_list"));
        routes.put("/my/getExpressFlowAd", r -> ads(s, "express_flow"));
        routes.put("/comment/add_comment", r -> addComment(s, r));
        routes.put("/my/booking/get_booking_v2", r -> bookings(s, r));
        routes.put("/my/booking/del_booking", r -> delBooking(s, r));
        routes.put("/show/show_action/get_one_show", r -> oneShow(s, r));
        routes.put("/comment/get_comment_v2", r -> comments(s, r));
    }

    // ---- orders -------------------------------------------------------------------------------

    /**
     * An unpaid order not paid within the shop's time to pay (config can_pay, seconds) is
     * cancelled and its goods go back to stock.
     */
    private static void expire(Store s, Order o) {
        long canPay = s.data.config.getAsJsonObject("settings").get("can_pay").getAsLong();
        if ("1".equals(o.status) && LocalDateTime.parse(o.createtime, TIME).plusSeconds(canPay).isBefore(LocalDateTime.now())) {
            cancel(s, o);
        }
    }

    private static void cancel(Store s, Order o) {
        o.status = "7";
        for (OrderLine l : o.goods) {
            Store.sku(s.productOfSku(l.goods_id), l.goods_id).stock += l.num;
        }
    }

    /** The viewer's orders that are not deleted, newest first. */
    private static List<Order> ordersOf(Store s, Store.User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.data.orders) {
            expire(s, o);
            if (u.uid.equals(o.uid) && !o.deleted) {
                list.add(o);
            }
        }
        list.sort((a, b) -> b.createtime.compareTo(a.createtime));
        return list;
    }

    private static BigDecimal goodsAmount(Store s, Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderLine l : o.goods) {
            Store.Product p = s.productOfSku(l.goods_id);
            sum = sum.add(Store.money(Store.sku(p, l.goods_id).price).multiply(BigDecimal.valueOf(l.num)));
        }
        return sum;
    }

    private static BigDecimal tax(Store s, Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderLine l : o.goods) {
            Store.Product p = s.productOfSku(l.goods_id);
            BigDecimal line = Store.money(Store.sku(p, l.goods_id).price).multiply(BigDecimal.valueOf(l.num));
            sum = sum.add(line.multiply(BigDecimal.valueOf(p.tax_rate)));
        }
        return sum;
    }

    /** Goods + tax + freight - coupon - discount - gift card. */
    static BigDecimal amount(Store s, Order o) {
        return goodsAmount(s, o).add(tax(s, o)).add(Store.money(o.shipping_fee))
                .subtract(Store.money(o.coupon_amount)).subtract(Store.money(o.discount))
                .subtract(Store.money(o.gift_card_amount));
    }

    private static boolean allCommented(Order o) {
        for (OrderLine l : o.goods) {
            if (!l.commented) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject payment(Store s) {
        JsonObject methods = s.data.config.getAsJsonObject("settings").getAsJsonObject("payment");
        return Reply.obj("alipay", methods.get("alipay").getAsInt(), "upmp", methods.get("upmp").getAsInt());
    }

    /** An order as the list shows it (OrderV2Bean). */
    private static JsonObject listBean(Store s, Order o) {
        JsonArray goods = new JsonArray();
        for (OrderLine l : o.goods) {
            Store.Product p = s.productOfSku(l.goods_id);
            Store.Sku sku = Store.sku(p, l.goods_id);
            goods.add(Reply.obj("product_id", p.id, "product_name", p.name, "image_url", s.pic(p.image),
                    "color_size_info", Reply.arr(List.of(sku.color, sku.size)),
                    "pay_price", Store.money(Store.money(sku.price)), "goods_num", String.valueOf(l.num)));
        }
        return Reply.obj("order_sn", o.order_sn, "order_status", o.status, "amount", Store.money(amount(s, o)),
                "createtime", o.createtime, "is_cod", "0", "is_comment", allCommented(o) ? "1" : "0",
                "to_show", "5".equals(o.status) ? "true" : "false",
                "show_left_time", "1".equals(o.status) ? "1" : "0", "activity_type", "0",
                "goods_list", goods, "payment", payment(s));
    }

    /**
     * All orders (no order_status) or the unpaid ones (wait_pay), grouped by p_order_sn, size
     * groups a page after the group last_id.
     */
    private static Reply groups(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        boolean waitPay = "wait_pay".equals(r.p("order_status"));
        Map<String, List<Order>> groups = new LinkedHashMap<>();
        for (Order o : ordersOf(s, u)) {
            if (!waitPay || "1".equals(o.status)) {
                groups.computeIfAbsent(o.p_order_sn, k -> new ArrayList<>()).add(o);
            }
        }
        List<String> keys = new ArrayList<>(groups.keySet());
        int from = r.p("last_id").isEmpty() ? 0 : keys.indexOf(r.p("last_id")) + 1;
        if (from < 0) {
            from = keys.size();
        }
        int size = Math.max(1, r.intP("size", 8));
        JsonArray list = new JsonArray();
        String last = r.p("last_id");
        for (int i = from; i < keys.size() && i < from + size; i++) {
            List<Order> g = groups.get(keys.get(i));
            BigDecimal sum = BigDecimal.ZERO;
            boolean needPay = false;
            JsonArray inner = new JsonArray();
            for (Order o : g) {
                sum = sum.add(amount(s, o));
                needPay |= "1".equals(o.status);
                inner.add(listBean(s, o));
            }
            list.add(Reply.obj("p_order_sn", keys.get(i), "amount", Store.money(sum),
                    "is_need_pay", needPay ? "1" : "0", "list", inner));
            last = keys.get(i);
        }
        return Reply.ok(Reply.obj("list", list, "last_id", last));
    }

    /** The orders of one state, page by page. */
    private static Reply orders(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String state = r.p("order_status");
        List<Order> match = new ArrayList<>();
        for (Order o : ordersOf(s, u)) {
            boolean in;
            switch (state) {
                case "wait_pay":
                    in = "1".equals(o.status);
                    break;
                case "wait_send":
                    in = "2".equals(o.status) || "3".equals(o.status);
                    break;
                case "wait_receiving":
                    in = "4".equals(o.status);
                    break;
                case "wait_comment":
                    in = "5".equals(o.status) && !allCommented(o);
                    break;
                case "finish":
                    in = "5".equals(o.status);
                    break;
                default:
                    in = true;
            }
            if (in) {
                match.add(o);
            }
        }
        int size = Math.max(1, r.intP("size", 8));
        int total = Math.max(1, (match.size() + size - 1) / size);
        int page = Math.max(1, r.intP("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < match.size() && i < page * size; i++) {
            list.add(listBean(s, match.get(i)));
        }
        return Reply.ok(Reply.obj("list", list, "page", page, "total_page", total));
    }

    /** The me tab's order counters: unpaid, to ship, shipped, done and not reviewed. */
    static JsonObject counter(Store s, Store.User u) {
        int[] n = new int[4];
        for (Order o : ordersOf(s, u)) {
            switch (o.status) {
                case "1":
                    n[0]++;
                    break;
                case "2":
                case "3":
                    n[1]++;
                    break;
                case "4":
                    n[2]++;
                    break;
                case "5":
                    n[3] += allCommented(o) ? 0 : 1;
                    break;
                default:
                    break;
            }
        }
        return Reply.obj("order_no_pay_total", n[0], "order_wait_send_total", n[1], "order_sended_total", n[2],
                "order_no_comment_total", n[3]);
    }

    /** The viewer's order of that number, or null. */
    private static Order order(Store s, Store.User u, String sn) {
        for (Order o : s.data.orders) {
            expire(s, o);
            if (u.uid.equals(o.uid) && !o.deleted && o.order_sn.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    /** The viewer's order of that number, or the orders paid together under it (p_order_sn). */
    static List<Order> group(Store s, Store.User u, String sn) {
        List<Order> list = new ArrayList<>();
        for (Order o : ordersOf(s, u)) {
            if (sn.equals(o.order_sn) || sn.equals(o.p_order_sn)) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Cancels an unpaid order, or every unpaid order of a group (order_sn is then the p_order_sn);
     * their goods go back to stock.
     */
    private static Reply cancel(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String sn = r.p("order_sn");
        int n = 0;
        for (Order o : group(s, u, sn)) {
            if ("1".equals(o.status)) {
                cancel(s, o);
                n++;
            }
        }
        return n == 0 ? Reply.fail(0, "订单不能取消") : Reply.ok(Reply.obj("order_sn", sn));
    }

    /** Deletes a cancelled order. */
    private static Reply delete(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Order o = order(s, u, r.p("order_sn"));
        if (o == null || !"7".equals(o.status)) {
            return Reply.fail(0, "只能删除已取消的订单");
        }
        o.deleted = true;
        return Reply.ok(Reply.obj("order_sn", o.order_sn));
    }

    /** Confirms receipt of a shipped order: it is done. */
    private static Reply confirm(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Order o = order(s, u, r.p("order_sn"));
        if (o == null || !"4".equals(o.status)) {
            return Reply.fail(0, "订单还未发货");
        }
        o.status = "5";
        return Reply.ok(Reply.obj("order_sn", o.order_sn));
    }

    /** {order_info, order_delivery, order_goods_list, payment}. */
    private static Reply detail(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Order o = order(s, u, r.p("order_sn"));
        if (o == null) {
            return Reply.fail(0, "订单不存在");
        }
        JsonObject info = Reply.obj("order_sn", o.order_sn, "order_status", o.status, "activity_type", "0",
                "amount", Store.money(amount(s, o)), "goods_amount", Store.money(goodsAmount(s, o)),
                "coupon_amount", Store.money(Store.money(o.coupon_amount)),
                "gift_card_amount", Store.money(Store.money(o.gift_card_amount)),
                "shipping_fee", Store.money(Store.money(o.shipping_fee)),
                "discount", Store.money(Store.money(o.discount)), "order_tax_amount", Store.money(tax(s, o)),
                "is_cod", "0", "is_need_pay", "1".equals(o.status) ? "1" : "0",
                "show_left_time", "1".equals(o.status) ? "1" : "0", "createtime", o.createtime);
        JsonObject delivery = o.delivery == null ? new JsonObject() : Reply.GSON.toJsonTree(o.delivery).getAsJsonObject();
        delivery.addProperty("order_sn", o.order_sn);
        if (!o.parcels.isEmpty()) {
            Parcel p = o.parcels.get(0);
            delivery.addProperty("express_name", p.express_name);
            delivery.addProperty("express_number", p.express_number);
            delivery.addProperty("express_ext", Reply.GSON.toJson(Reply.obj("url", p.express_web, "telephone", p.express_tel)));
        }
        JsonArray goods = new JsonArray();
        for (OrderLine l : o.goods) {
            Store.Product p = s.productOfSku(l.goods_id);
            Store.Sku sku = Store.sku(p, l.goods_id);
            BigDecimal line = Store.money(sku.price).multiply(BigDecimal.valueOf(l.num));
            goods.add(Reply.obj("product_id", p.id, "product_name", p.name, "pic", s.pic(p.image),
                    "color_size_info", Reply.arr(List.of(sku.color, sku.size)), "goods_num", String.valueOf(l.num),
                    "pay_price", Store.money(Store.money(sku.price)), "market_price", Store.money(Store.money(p.market_price)),
                    "bonded_tax", p.tax_rate, "goods_tax_amount", line.multiply(BigDecimal.valueOf(p.tax_rate)).doubleValue(),
                    "goods_type", "1", "bool_comment", l.commented ? "true" : "false"));
        }
        return Reply.ok(Reply.obj("order_info", info, "order_delivery", delivery, "order_goods_list", goods,
                "payment", payment(s)));
    }

    /** The order's parcels with their tracking lines, newest line first (LogisticsV2Bean). */
    private static Reply express(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Order o = order(s, u, r.p("order_sn"));
        if (o == null) {
            return Reply.fail(0, "订单不存在");
        }
        JsonArray list = new JsonArray();
        for (Parcel p : o.parcels) {
            List<TrackLine> lines = new ArrayList<>(p.lines);
            lines.sort((a, b) -> b.time.compareTo(a.time));
            list.add(Reply.obj("express_name", p.express_name, "express_number", p.express_number,
                    "express_web", p.express_web, "express_tel", p.express_tel, "is_faild", p.failed ? 1 : 0,
                    "express_info_list", Reply.arr(lines)));
        }
        return Reply.ok(list);
    }

    /** The ticker ads of a place (CategoryModuleBean.ShowBean). */
    private static Reply ads(Store s, String pos) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : s.data.ads) {
            if (ad.has("pos") && pos.equals(ad.get("pos").getAsString())) {
                list.add(ad);
            }
        }
        return Reply.ok(list);
    }

    // ---- reviews --------------------------------------------------------------------------------

    /**
     * A review of a product the viewer bought in a done order (originType 1): the order line is
     * then commented and the review joins the product's comments; or a comment on a photo post
     * (originType 4), maybe a reply (replyUid).
     */
    private static Reply addComment(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String content = r.p("commentContent");
        if (content.isEmpty()) {
            return Reply.fail(0, "请输入评价内容");
        }
        if ("4".equals(r.p("originType"))) {
            return addShowComment(s, r, u, content);
        }
        if (!"1".equals(r.p("originType"))) {
            return Reply.fail(0, "不支持的评论类型");
        }
        Order o = order(s, u, r.p("order_sn"));
        if (o == null || !"5".equals(o.status)) {
            return Reply.fail(0, "订单完成后才能评价");
        }
        for (OrderLine l : o.goods) {
            Store.Product p = s.productOfSku(l.goods_id);
            if (p.id.equals(r.p("originId")) && !l.commented) {
                l.commented = true;
                List<ProductApi.ProductComment> comments = ProductApi.page(s).comments;
                ProductApi.ProductComment v = new ProductApi.ProductComment();
                v.id = "pc" + (comments.size() + 1);
                v.product_id = p.id;
                v.goods_id = l.goods_id;
                v.uid = u.uid;
                v.content = content;
                v.score = Math.min(5, Math.max(1, r.intP("score", 5)));
                v.create_time = LocalDateTime.now().format(TIME);
                comments.add(v);
                return Reply.ok(Reply.obj("product_id", p.id));
            }
        }
        return Reply.fail(0, "该商品已评价或不在订单中");
    }

    // ---- a photo post with its comments (ShowOrderCommenActivity) -------------------------------

    private static Store.Show show(Store s, String id) {
        return Store.byId(s.data.shows, id, x -> x.id);
    }

    /** show_info (ShowOrderBean): picture, text, author with the viewer's follow, likes, tags. */
    private static Reply oneShow(Store s, Request r) {
        Store.Show show = show(s, r.p("show_id"));
        if (show == null) {
            return Reply.fail(0, "晒单不存在");
        }
        Store.User viewer = s.viewer(r);
        Store.User author = s.user(show.uid);
        JsonArray tags = new JsonArray();
        for (Store.ShowImage img : show.images) {
            for (Store.PlacedTag pt : img.tags) {
                Store.Tag t = s.tag(pt.tag_id);
                if (t != null) {
                    tags.add(Reply.obj("content", t.name));
                }
            }
        }
        return Reply.ok(Reply.obj("show_info", Reply.obj("id", show.id, "object_type", "4", "object_id", show.id,
                "user_info", author == null ? null : s.userBean(author, viewer),
                "image_url", show.images.isEmpty() ? null : s.pic(show.images.get(0).image),
                "intro", show.content, "createtime", show.create_time,
                "likeNumber", String.valueOf(show.zan_uids.size()),
                "commentNumber", String.valueOf(s.commentsOf(show.id).size()),
                "is_liked", viewer != null && show.zan_uids.contains(viewer.uid) ? "true" : "false",
                "detail", tags)));
    }

    private static long seconds(String time) {
        return LocalDateTime.parse(time, TIME).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** The comments of a photo post (origin_type 4), newest first, page by page (Commen). */
    private static Reply comments(Store s, Request r) {
        List<JsonObject> all = new ArrayList<>();
        if ("4".equals(r.p("origin_type"))) {
            List<Store.Comment> list = s.commentsOf(r.p("origin_id"));
            list.sort((a, b) -> b.create_time.compareTo(a.create_time));
            for (Store.Comment c : list) {
                Store.User u = s.user(c.uid);
                Store.User to = s.user(c.reply_uid);
                all.add(Reply.obj("uid", c.uid, "uname", u.username, "nick_name", u.nick_name, "userHead", s.pic(u.avatar),
                        "content", c.content, "add_time", String.valueOf(seconds(c.create_time)),
                        "reply_uid", to == null ? null : to.uid, "reply_nick_name", to == null ? null : to.nick_name));
            }
        }
        int size = Math.max(1, r.intP("size", 10));
        int page = Math.max(1, r.intP("page", 1));
        List<JsonObject> rows = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return Reply.ok(Reply.obj("page", page, "total_page", Math.max(1, (all.size() + size - 1) / size),
                "comment_view", Reply.obj("total", all.size()), "comment_list", Reply.arr(rows)));
    }

    private static Reply addShowComment(Store s, Request r, Store.User u, String content) {
        Store.Show show = show(s, r.p("originId"));
        if (show == null) {
            return Reply.fail(0, "晒单不存在");
        }
        Store.User to = s.user(r.p("replyUid"));
        if (to != null && to.uid.equals(u.uid)) {
            return Reply.fail(0, "不能回复自己哦");
        }
        Store.Comment c = new Store.Comment();
        int max = 0;
        for (Store.Comment x : s.data.comments) {
            max = Math.max(max, Integer.parseInt(x.id));
        }
        c.id = String.valueOf(max + 1);
        c.show_id = show.id;
        c.uid = u.uid;
        c.reply_uid = to == null ? null : to.uid;
        c.content = content;
        c.create_time = LocalDateTime.now().format(TIME);
        s.data.comments.add(c);
        return Reply.ok(Reply.obj("comment_id", c.id));
    }

    // ---- reminders ------------------------------------------------------------------------------

    private static Reply bookings(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        List<Booking> mine = new ArrayList<>();
        for (Booking b : s.data.bookings) {
            if (u.uid.equals(b.uid)) {
                mine.add(b);
            }
        }
        mine.sort((a, b) -> b.start_time.compareTo(a.start_time));
        int size = Math.max(1, r.intP("size", 10));
        int page = Math.max(1, r.intP("page", 1));
        List<JsonObject> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Booking b = mine.get(i);
            list.add(Reply.obj("activity_id", b.activity_id, "topic_id", b.topic_id, "topic_name", b.topic_name,
                    "favour_des", b.favour_des, "img_url", s.pic(b.img_url), "img_url_small", s.pic(b.img_url_small),
                    "start_time", b.start_time, "end_time", b.end_time));
        }
        return Reply.ok(Reply.obj("list", Reply.arr(list), "page", page,
                "totalpage", Math.max(1, (mine.size() + size - 1) / size)));
    }

    /** Cancels the viewer's reminder of a sale (object_type 1) or a topic (2). */
    private static Reply delBooking(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String id = r.p("object_id");
        boolean sale = "1".equals(r.p("object_type"));
        for (Booking b : s.data.bookings) {
            if (u.uid.equals(b.uid) && id.equals(sale ? b.activity_id : b.topic_id)) {
                s.data.bookings.remove(b);
                return Reply.ok(Reply.obj("object_id", id));
            }
        }
        return Reply.fail(0, "没有这个提醒");
    }
}
