/*
 * Serves the shop's perk requests from an in-memory copy of the data file's perks block. register
 * parses that block with Gson, keeps one State per Store in a weakly keyed map, adds seeded
 * coupons to matching users, then maps each path to a handler. Each handler except image and
 * winners first resolves the logged-in viewer. Handlers change the parsed lists and the user's
 * points and coupons in place, and one nextId counter numbers photos, cards and coupons. A draw
 * wins only while prizes remain, and only when the running count of such draws across all users
 * reaches a multiple of win_every.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * The user's extras: ID cards for customs (IdCardManagerActivity, AddIdCardActivity), coupons with
 * their states and codes (VoucherFragment, ActivationVoucherActivity), points and their log
 * (UserRedPackageActivity, ExchangeBaodouActivity), the daily sign-in (SignInActivity) and the
 * shake lucky draw (WaveActivity). Seeded from the "perks" block of shop-data.json; the points
 * balance and the coupons are the user's own (Store.User integral, coupons).
 */
final class PerksApi {

    private PerksApi() {
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- the "perks" block of the data file ----------------------------------------------------

    static final class IdCard {
        String id, uid, real_name, identity_id, identity_pic_face, identity_pic_back, is_valid;
    }

    /** A coupon code that can be bound once (My_Coupon_Bind_coupon). */
    static final class Code {
        String code, name, amount, min_amount, bound_by;
        int days;
    }

    static final class LogLine {
        String uid, text, action, addtime;
        int amount;
    }

    /** Points for a coupon (beans_to_coupon). */
    static final class Rule {
        String beans_num, coupon, min_amount, desc;
    }

    static final class Prize {
        String coupon_money, min_amount;
        int stock;
    }

    static final class Winner {
        String nick_name, coupon_money;
    }

    static final class Draw {
        int daily_chances, win_every, valid_days, drawn;
        List<Prize> prizes = new ArrayList<>();
        List<Winner> winners = new ArrayList<>();
        List<String> rules = new ArrayList<>();
    }

    static final class Perks {
        List<IdCard> id_cards = new ArrayList<>();
        List<Code> coupon_codes = new ArrayList<>();
        /** Coupons given to users beside those of their own records, by uid. */
        Map<String, List<Store.Coupon>> coupons = new HashMap<>();
        /** When each coupon was given, by coupon id. */
        Map<String, String> coupon_times = new HashMap<>();
        List<LogLine> integral_log = new ArrayList<>();
        List<Rule> beans_to_coupon = new ArrayList<>();
        int sign_points, share_points;
        List<String> sign_rules = new ArrayList<>();
        /** Days each user signed in on, yyyy-MM-dd, by uid. */
        Map<String, TreeSet<String>> sign_days = new HashMap<>();
        Draw lucky_draw = new Draw();
        JsonObject share;
    }

    /** What the requests change besides the perks block. */
    static final class State {
        final Perks perks;
        /** Uploaded ID card photos by name. */
        final Map<String, byte[]> images = new HashMap<>();
        /** Photo name -> uid of the uploader. */
        final Map<String, String> imageOwners = new HashMap<>();
        /** uid + day -> draws made that day. */
        final Map<String, Integer> draws = new HashMap<>();
        /** uid + day + share type: shares already rewarded. */
        final List<String> sharesRewarded = new ArrayList<>();
        /** uid + day: wins of that day (a win may be shared once). */
        final List<String> wins = new ArrayList<>();
        int nextId = 1;

        State(Perks perks) {
            this.perks = perks;
        }
    }

    /** Each store's state: the ID cards are read by the checkout too (CheckoutApi). */
    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<Store, State>());

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        Perks perks = s.data.perks == null ? new Perks() : Reply.GSON.fromJson(s.data.perks, Perks.class);
        State st = new State(perks);
        STATES.put(s, st);
        for (Map.Entry<String, List<Store.Coupon>> e : perks.coupons.entrySet()) {
            Store.User u = s.user(e.getKey());
            if (u != null) {
                u.coupons.addAll(e.getValue());
            }
        }
        routes.put("/order/identity/get_identity_list", r -> idCards(s, st, r));
        routes.put("/order/identity/upload_image", r -> uploadImage(s, st, r));
        routes.put("/order/identity/image", r -> image(st, r));
        routes.put("/verifyIdCard", r -> verify(s, st, r));
        routes.put("/addIdentity", r -> saveIdCard(s, st, r, false));
        routes.put("/editIdentity", r -> saveIdCard(s, st, r, true));
        routes.put("/order/identity/del_identity", r -> deleteIdCard(s, st, r));
        routes.put("/my/coupon/get_coupon", r -> coupons(s, st, r));
        routes.put("/my/coupon/bind_coupon", r -> bindCoupon(s, st, r));
        routes.put("/my/integral/index", r -> integral(s, st, r));
        routes.put("/my/integral/consume_integral", r -> exchange(s, st, r));
        routes.put("/sign/get_sign_log", r -> signLog(s, st, r));
        routes.put("/sign/sign_in", r -> signIn(s, st, r));
        routes.put("/sign/share_intgral", r -> shareReward(s, st, r));
        routes.put("/user_lucky_draw/lucky_draw", r -> luckyDraw(s, st, r));
        routes.put("/user_lucky_draw/get_others_winnning_info", r -> winners(st));
    }

    private static Reply notLoggedIn() {
        return Reply.fail(0, "请先登录");
    }

    // ---- ID cards ------------------------------------------------------------------------------

    /** The user's ID cards as the checkout shows and checks them (uid left out). */
    static List<JsonObject> idCards(Store s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        State st = STATES.get(s);
        if (st != null) {
            for (IdCard c : cardsOf(st, uid)) {
                JsonObject o = Reply.GSON.toJsonTree(c).getAsJsonObject();
                o.remove("uid");
                out.add(o);
            }
        }
        return out;
    }

    private static List<IdCard> cardsOf(State st, String uid) {
        List<IdCard> list = new ArrayList<>();
        for (IdCard c : st.perks.id_cards) {
            if (uid.equals(c.uid)) {
                list.add(c);
            }
        }
        return list;
    }

    /** data.list of the user's cards, the full number (the app masks it). */
    private static Reply idCards(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        return Reply.ok(Reply.obj("list", Reply.arr(cardsOf(st, u.uid))));
    }

    /** The photo (multipart field "pic") is kept; data.image is its address, data.path its name. */
    private static Reply uploadImage(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) {
            return Reply.fail(0, "请选择身份证照片");
        }
        String name = "idcard_" + u.uid + "_" + (st.nextId++) + ".png";
        st.images.put(name, pic);
        st.imageOwners.put(name, u.uid);
        return Reply.ok(Reply.obj("path", name, "image", "https://" + hostOf(r) + "/order/identity/image/" + name));
    }

    private static String hostOf(Request r) {
        return r.host.isEmpty() ? "ma2.shop.example" : r.host;
    }

    private static Reply image(State st, Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] b = st.images.get(name);
        return b == null ? Reply.notFound(r.path) : new Reply(200, "image/png", b);
    }

    /** The name of an uploaded photo from its address, when the user uploaded it. */
    private static String ownPhoto(State st, String url, String uid) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return uid.equals(st.imageOwners.get(name)) ? name : null;
    }

    private static boolean samePhotos(IdCard c, String face, String back) {
        return face.equals(c.identity_pic_face) && back.equals(c.identity_pic_back);
    }

    /**
     * identityId given: checks that card's number (re-verification). Else the two photos must be
     * the user's uploads or a saved card's; the stand-in reads no text off a picture, so name and
     * number come back empty and the app's dialog takes them from the form or the user.
     */
    private static Reply verify(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        if (!r.p("identityId").isEmpty()) {
            IdCard c = Store.byId(cardsOf(st, u.uid), r.p("identityId"), x -> x.id);
            if (c == null) {
                return Reply.fail(0, "身份证信息不存在");
            }
            if (!validNumber(c.identity_id) || c.identity_pic_face == null || c.identity_pic_back == null) {
                return Reply.fail(0, "认证未通过，请编辑身份证信息后重试");
            }
            c.is_valid = "1";
            return json(1, "认证成功", Reply.obj("name", c.real_name, "id_card_number", c.identity_id));
        }
        String face = r.p("imageFace");
        String back = r.p("imageBack");
        boolean saved = false;
        for (IdCard c : cardsOf(st, u.uid)) {
            saved |= samePhotos(c, face, back);
        }
        if (!saved && (ownPhoto(st, face, u.uid) == null || ownPhoto(st, back, u.uid) == null)) {
            return Reply.fail(0, "请上传身份证正反面照片");
        }
        return json(1, "请核对身份证上的姓名和号码", Reply.obj("name", "", "id_card_number", ""));
    }

    private static Reply json(int code, String msg, JsonObject data) {
        return Reply.json(200, Reply.obj("code", code, "msg", msg, "data", data));
    }

    /** An 18-digit resident ID number with its check character (GB 11643). */
    static boolean validNumber(String n) {
        if (n == null || !n.matches("\\d{17}[\\dxX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(n.charAt(17));
    }

    /** Adds a card (data.id) or changes one (identityId): a name, a valid number, both photos. */
    private static Reply saveIdCard(Store s, State st, Request r, boolean edit) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        String name = r.p("identityName");
        String number = r.p("identityNum").toUpperCase();
        String face = r.p("imageFace");
        String back = r.p("imageBack");
        IdCard card = null;
        if (edit) {
            card = Store.byId(cardsOf(st, u.uid), r.p("identityId"), x -> x.id);
            if (card == null) {
                return Reply.fail(0, "身份证信息不存在");
            }
        }
        if (name.isEmpty()) {
            return Reply.fail(0, "请输入身份证姓名");
        }
        if (!validNumber(number)) {
            return Reply.fail(0, "身份证号码错误");
        }
        boolean knownPhotos = card != null && samePhotos(card, face, back);
        if (!knownPhotos && (ownPhoto(st, face, u.uid) == null || ownPhoto(st, back, u.uid) == null)) {
            return Reply.fail(0, "请上传身份证正反面照片");
        }
        for (IdCard c : cardsOf(st, u.uid)) {
            if (c != card && number.equals(c.identity_id)) {
                return Reply.fail(0, "该身份证已添加");
            }
        }
        if (card == null) {
            card = new IdCard();
            card.id = "id" + (st.nextId++);
            card.uid = u.uid;
            st.perks.id_cards.add(card);
        }
        card.real_name = name;
        card.identity_id = number;
        card.identity_pic_face = face;
        card.identity_pic_back = back;
        card.is_valid = "1";
        return json(1, edit ? "修改成功" : "添加成功", Reply.obj("id", card.id));
    }

    private static Reply deleteIdCard(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        IdCard c = Store.byId(cardsOf(st, u.uid), r.p("id"), x -> x.id);
        if (c == null) {
            return Reply.fail(0, "身份证信息不存在");
        }
        st.perks.id_cards.remove(c);
        return json(1, "删除成功", new JsonObject());
    }

    // ---- coupons -------------------------------------------------------------------------------

    static long seconds(String time) {
        try {
            return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** unused, used or overdue (not used and past its end). */
    static String state(Store.Coupon c) {
        if (c.used) {
            return "used";
        }
        return seconds(c.end_time) < System.currentTimeMillis() / 1000 ? "overdue" : "unused";
    }

    static JsonObject voucher(Store s, Store.Coupon c) {
        return voucher(STATES.get(s), c);
    }

    static JsonObject voucher(State st, Store.Coupon c) {
        String created = st.perks.coupon_times.get(c.id);
        BigDecimalText min = new BigDecimalText(c.min_amount);
        return Reply.obj(
                "id", c.id,
                "money", c.amount,
                "create_time", created == null ? null : String.valueOf(seconds(created)),
                "end_time", String.valueOf(seconds(c.end_time)),
                "coupon_desc", c.name,
                "tips", min.isZero() ? "全场通用" : "满" + min + "元可用");
    }

    /** A money text without trailing zeros ("99.00" -> "99"). */
    static final class BigDecimalText {
        final java.math.BigDecimal v;

        BigDecimalText(String s) {
            v = Store.money(s);
        }

        boolean isZero() {
            return v.signum() == 0;
        }

        @Override
        public String toString() {
            return v.stripTrailingZeros().toPlainString();
        }
    }

    /** One tab (current_tab unused / used / overdue), newest first, by page and size; the counter. */
    private static Reply coupons(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        String tab = r.p("current_tab");
        Map<String, Integer> counter = new LinkedHashMap<>();
        counter.put("unused", 0);
        counter.put("used", 0);
        counter.put("overdue", 0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = u.coupons.size() - 1; i >= 0; i--) {
            Store.Coupon c = u.coupons.get(i);
            String state = state(c);
            counter.merge(state, 1, Integer::sum);
            if (state.equals(tab)) {
                list.add(voucher(st, c));
            }
        }
        JsonObject data = page(list, r.intP("page", 1), r.intP("size", 10), "total_page");
        JsonObject count = new JsonObject();
        for (Map.Entry<String, Integer> e : counter.entrySet()) {
            count.addProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        data.add("counter", count);
        return Reply.ok(data);
    }

    /** {list, page, totalKey} of one page of items. */
    static JsonObject page(List<?> items, int page, int size, String totalKey) {
        size = Math.max(1, size);
        page = Math.max(1, page);
        int total = Math.max(1, (items.size() + size - 1) / size);
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        return Reply.obj("list", Reply.arr(items.subList(from, to)), "page", page, totalKey, total);
    }

    static Store.Coupon give(State st, Store.User u, String name, String amount, String minAmount, int days) {
        Store.Coupon c = new Store.Coupon();
        c.id = "c" + u.uid + "_" + (st.nextId++);
        c.name = name;
        c.amount = Store.money(Store.money(amount));
        c.min_amount = Store.money(Store.money(minAmount));
        LocalDateTime now = LocalDateTime.now().withNano(0);
        c.end_time = now.toLocalDate().plusDays(days).atTime(23, 59, 59).format(TIME);
        st.perks.coupon_times.put(c.id, now.format(TIME));
        u.coupons.add(c);
        return c;
    }

    /** coupon_code: a code not yet bound gives its coupon to the user. */
    private static Reply bindCoupon(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        String code = r.p("coupon_code");
        Code found = null;
        for (Code c : st.perks.coupon_codes) {
            if (c.code.equalsIgnoreCase(code)) {
                found = c;
            }
        }
        if (found == null) {
            return Reply.fail(0, "兑换码不存在，请核对后重新输入");
        }
        if (found.bound_by != null) {
            return Reply.fail(0, "该兑换码已被使用");
        }
        found.bound_by = u.uid;
        Store.Coupon c = give(st, u, found.name, found.amount, found.min_amount, found.days);
        return json(1, "添加成功", voucher(st, c));
    }

    // ---- points --------------------------------------------------------------------------------

    static void addPoints(State st, Store.User u, int amount, String action, String text) {
        u.integral += amount;
        LogLine l = new LogLine();
        l.uid = u.uid;
        l.text = text;
        l.action = action;
        l.amount = Math.abs(amount);
        l.addtime = LocalDateTime.now().withNano(0).format(TIME);
        st.perks.integral_log.add(l);
    }

    /** The balance, the log newest first by page and size (totalpage), the exchange rules. */
    private static Reply integral(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        List<JsonObject> log = new ArrayList<>();
        for (int i = st.perks.integral_log.size() - 1; i >= 0; i--) {
            LogLine l = st.perks.integral_log.get(i);
            if (u.uid.equals(l.uid)) {
                log.add(Reply.obj("text", l.text, "addtime", l.addtime, "action", l.action,
                        "amount", String.valueOf(l.amount)));
            }
        }
        JsonObject data = page(log, r.intP("page", 1), r.intP("size", 10), "totalpage");
        data.add("integral_info", Reply.obj("available_balance", u.integral));
        JsonArray rules = new JsonArray();
        for (Rule rule : st.perks.beans_to_coupon) {
            rules.add(Reply.obj("beans_num", rule.beans_num, "coupon", rule.coupon, "desc", rule.desc));
        }
        data.add("beans_to_coupon", rules);
        return Reply.ok(data);
    }

    /** beans_num: one of the rules; the points go, the rule's coupon comes (action 20). */
    private static Reply exchange(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        Rule rule = Store.byId(st.perks.beans_to_coupon, r.p("beans_num"), x -> x.beans_num);
        if (rule == null) {
            return Reply.fail(0, "没有这个兑换档位");
        }
        int cost = Integer.parseInt(rule.beans_num);
        if (u.integral < cost) {
            return Reply.fail(0, "宝豆不足");
        }
        addPoints(st, u, -cost, "20", "兑换" + rule.coupon + "元代金券");
        Store.Coupon c = give(st, u, rule.desc, rule.coupon, rule.min_amount, 30);
        return json(1, "兑换成功", voucher(st, c));
    }

    // ---- sign-in -------------------------------------------------------------------------------

    private static TreeSet<String> signDays(State st, String uid) {
        return st.perks.sign_days.computeIfAbsent(uid, k -> new TreeSet<>());
    }

    /** {"yyyy-MM": ["d", ...], ..., "rule": [...]}. */
    private static Reply signLog(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, JsonArray> months = new TreeMap<>();
        for (String day : signDays(st, u.uid)) {
            months.computeIfAbsent(day.substring(0, 7), k -> new JsonArray())
                    .add(String.valueOf(Integer.parseInt(day.substring(8))));
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        data.add("rule", Reply.arr(st.perks.sign_rules));
        return Reply.ok(data);
    }

    private static JsonObject share(Store s, State st, String what, String text) {
        JsonObject share = st.perks.share == null ? new JsonObject() : st.perks.share.deepCopy();
        String url = s.data.config.get("page_base").getAsString() + what;
        for (String k : new String[]{"qq", "wx"}) {
            share.addProperty("share_text_" + k, text);
            share.addProperty("share_url_" + k, url);
        }
        share.addProperty("share_text_wb", text + " " + url);
        share.addProperty("share_text_sms", text + " " + url);
        share.addProperty("copy_text", text + " " + url);
        return share;
    }

    /** Once a day: the day is marked and sign_points given (num), share_num for sharing it. */
    private static Reply signIn(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        String today = now.toLocalDate().toString();
        if (!signDays(st, u.uid).add(today)) {
            return json(1, "今天已经签到过了", Reply.obj("error", "今天已经签到过了"));
        }
        u.last_sign = now.format(TIME);
        addPoints(st, u, st.perks.sign_points, "1", "每日签到");
        return Reply.ok(Reply.obj("type", "1", "num", st.perks.sign_points, "share_num", st.perks.share_points,
                "letters", share(s, st, "sign", "我在示例海淘签到领了" + st.perks.sign_points + "宝豆")));
    }

    /** share_type sign_share (after today's sign-in) or winning_share (after today's win): once a day. */
    private static Reply shareReward(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        String type = r.p("share_type");
        String today = LocalDate.now().toString();
        boolean earned;
        String text;
        if ("sign_share".equals(type)) {
            earned = signDays(st, u.uid).contains(today);
            text = "分享签到";
        } else if ("winning_share".equals(type)) {
            earned = st.wins.contains(u.uid + today);
            text = "分享摇一摇中奖";
        } else {
            return Reply.fail(0, "未知的分享");
        }
        if (!earned) {
            return Reply.fail(0, "没有可领取的分享奖励");
        }
        String key = u.uid + today + type;
        if (st.sharesRewarded.contains(key)) {
            return Reply.fail(0, "今天的分享奖励已领取");
        }
        st.sharesRewarded.add(key);
        addPoints(st, u, st.perks.share_points, "3", text);
        return json(1, "分享成功，获得" + st.perks.share_points + "宝豆", Reply.obj("num", st.perks.share_points));
    }

    // ---- the lucky draw ------------------------------------------------------------------------

    /**
     * daily_chances draws a day per user; every win_every-th draw of all users wins while prizes
     * are in stock, the prize with the most left (a coupon valid valid_days).
     */
    private static Reply luckyDraw(Store s, State st, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return notLoggedIn();
        }
        Draw d = st.perks.lucky_draw;
        String today = LocalDate.now().toString();
        int mine = st.draws.getOrDefault(u.uid + today, 0);
        if (mine >= d.daily_chances) {
            return Reply.ok(Reply.obj("is_winning", 0, "unwinning_msg", "今天的" + d.daily_chances + "次机会用完了，明天再来吧"));
        }
        st.draws.put(u.uid + today, mine + 1);
        Prize prize = null;
        for (Prize p : d.prizes) {
            if (p.stock > 0 && (prize == null || p.stock > prize.stock)) {
                prize = p;
            }
        }
        if (prize == null) {
            return Reply.ok(Reply.obj("is_winning", 0, "unwinning_msg", "奖品已经被抢光了"));
        }
        d.drawn++;
        if (d.win_every <= 0 || d.drawn % d.win_every != 0) {
            return Reply.ok(Reply.obj("is_winning", 0, "unwinning_msg", "差一点就中了，再摇一次！"));
        }
        prize.stock--;
        Store.Coupon c = give(st, u, "摇一摇" + prize.coupon_money + "元代金券", prize.coupon_money, prize.min_amount, d.valid_days);
        Winner w = new Winner();
        w.nick_name = u.nick_name;
        w.coupon_money = prize.coupon_money;
        d.winners.add(0, w);
        st.wins.add(u.uid + today);
        return Reply.ok(Reply.obj("is_winning", 1,
                "coupon_info", Reply.obj("coupon_money", prize.coupon_money, "end_time", String.valueOf(seconds(c.end_time))),
                "share_text", share(s, st, "wave", "我在示例海淘摇到了" + prize.coupon_money + "元代金券")));
    }

    private static Reply winners(State st) {
        Draw d = st.perks.lucky_draw;
        return Reply.ok(Reply.obj("winning_info", Reply.arr(d.winners), "rules", Reply.arr(d.rules)));
    }
}
