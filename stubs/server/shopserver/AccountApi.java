package shopserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The account's own business: registration (RegisterActivity, InputPasswordActivity), the SMS
 * codes of every flow (sent codes are kept here and printed to the server's log, as the SMS a
 * person would read), the code login (LoginActivity, GolableDialogActivity), the password reset
 * (FindPasswordActivityTwo) and change (UpdatePwdActivity, PhoneUpdatePwdActivity), the phone
 * binding (BoundPhoneActivity), the profile edits (nickname, signature, region, avatar upload and
 * save), the code-word red packets (GolableDialogActivity) and the recommended apps with their
 * downloads (RecommendApksActivity).
 */
public final class AccountApi {

    /** The codes of the server started last, for a test to read the SMS it "received". */
    private static volatile AccountApi current;

    private final Store s;
    private final SecureRandom random = new SecureRandom();
    /** "flow:mobile" -> the code sent (flows: reg, reset, quick, bind, account). */
    private final Map<String, String> codes = new HashMap<>();
    /** "flow:mobile" of the codes already verified (registration and binding). */
    private final Set<String> verified = new HashSet<>();
    /** Uploaded pictures by file name. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** command -> uids who claimed its red packet. */
    private final Map<String, Set<String>> claims = new HashMap<>();

    private AccountApi(Store s) {
        this.s = s;
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        AccountApi a = new AccountApi(s);
        current = a;
        routes.put("/user/check_username_v2", r -> a.checkFree(r.p("username")));
        routes.put("/user/check_mobile_for_resetpwd", r -> a.checkKnown(r.p("username")));
        routes.put("/user/send_reg_verify_code", r -> a.sendRegCode(r));
        routes.put("/user/verify_reg_code", r -> a.verifyRegCode(r));
        routes.put("/user/user_register", r -> a.register(r));
        routes.put("/user/user_reset_passwd_by_mobile_v2", r -> a.resetPassword(r));
        routes.put("/user/send_quick_login_code", r -> a.sendQuickCode(r));
        routes.put("/user/user_quick_login", r -> a.quickLogin(r));
        routes.put("/my/account/send_verify_code", r -> a.sendAccountCode(r));
        routes.put("/my/account/user_modify_passwd", r -> a.modifyPassword(r));
        routes.put("/my/account/user_modify_passwd_v26", r -> a.modifyPasswordByCode(r));
        routes.put("/user/set_nick_name", r -> a.setNickName(r));
        routes.put("/user/set_user_personal_info", r -> a.setSignature(r));
        routes.put("/user/set_user_position_info", r -> a.setPlace(r));
        routes.put("/my/bind_mobile/check_bind_phone", r -> a.checkBindable(r.p("mobile")));
        routes.put("/my/bind_mobile/send_bind_phone_vertify_code", r -> a.sendBindCode(r));
        routes.put("/my/bind_mobile/verify_bind_code", r -> a.verifyBindCode(r));
        routes.put("/my/bind_mobile/user_set_bind_phone", r -> a.setBindPhone(r));
        routes.put("/pub/upload/upload_pic", r -> a.uploadPic(r));
        routes.put("/upload", r -> a.uploaded(r));
        routes.put("/my/account/save_user_info", r -> a.saveUserInfo(r));
        routes.put("/endorsement/get_red_pocket", r -> a.redPocket(r));
        routes.put("/endorsement/go_shopping", r -> a.goShopping(r));
        routes.put("/applist/get", r -> a.appList());
        routes.put("/apk", r -> a.apk(r));
    }

    // ---- for tests: what the person would read on the phone and what the account now holds ----

    /** The last code sent by SMS to the mobile (any flow), or null. */
    public static String sentCode(String mobile) {
        AccountApi a = current;
        if (a == null) {
            return null;
        }
        synchronized (a.s) {
            for (String flow : new String[]{"reg", "reset", "quick", "bind", "account"}) {
                String c = a.codes.get(flow + ":" + mobile);
                if (c != null) {
                    return c;
                }
            }
            return null;
        }
    }

    /** The mobile bound to the account of that name, or null. */
    public static String mobileOf(String username) {
        AccountApi a = current;
        if (a == null) {
            return null;
        }
        synchronized (a.s) {
            Store.User u = a.byName(username);
            return u == null ? null : u.mobile;
        }
    }

    // ---- look-ups ---------------------------------------------------------------------------------

    private Store.User byMobile(String mobile) {
        if (mobile.isEmpty()) {
            return null;
        }
        return Store.byId(s.data.users, mobile, u -> u.mobile);
    }

    private Store.User byName(String name) {
        for (Store.User u : s.data.users) {
            if (name.equals(u.username) || name.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    /** Sends a new 6-digit code of the flow to the mobile: kept, and printed as the SMS. */
    private Reply send(String flow, String mobile, Request r) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(flow + ":" + mobile, code);
        verified.remove(flow + ":" + mobile);
        String how = "1".equals(r.p("is_voice_code")) ? "voice call" : "SMS";
        System.err.println("[shopserver] " + how + " to " + mobile + ": 【隅田川】您的验证码是 " + code);
        return Reply.ok(Reply.obj("mobile", mobile));
    }

    private boolean codeMatches(String flow, String mobile, String code) {
        String sent = codes.get(flow + ":" + mobile);
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    private static String regFlow(Request r) {
        return "1".equals(r.p("sms_type")) ? "reset" : "reg";
    }

    private Reply session(Store.User u, Request r) {
        List<Store.Line> deviceCart = s.deviceCarts.remove(r.p("local_cart_id"));
        if (deviceCart != null) {
            CartApi.merge(u.cart, deviceCart);
        }
        return Reply.ok(Reply.obj("uid", u.uid, "session_id", s.openSession(u), "cart_id", Store.cartIdOf(u)));
    }

    // ---- registration and reset -------------------------------------------------------------------

    /** code 1: the number is free to register; 0: it is taken. */
    private Reply checkFree(String mobile) {
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号码");
        }
        return byName(mobile) == null ? Reply.ok(Reply.obj("username", mobile)) : Reply.fail(0, "该手机号已注册");
    }

    /** code 1: an account has this number; 0: none. */
    private Reply checkKnown(String mobile) {
        return byMobile(mobile) != null ? Reply.ok(Reply.obj("username", mobile)) : Reply.fail(0, "该手机号未注册");
    }

    private Reply sendRegCode(Request r) {
        String mobile = r.p("username");
        boolean register = "reg".equals(regFlow(r));
        boolean fits = register ? isMobile(mobile) && byName(mobile) == null : byMobile(mobile) != null;
        if (!fits) {
            return register ? checkFree(mobile) : checkKnown(mobile);
        }
        return send(regFlow(r), mobile, r);
    }

    private Reply verifyRegCode(Request r) {
        String mobile = r.p("username");
        String flow = regFlow(r);
        if (!codeMatches(flow, mobile, r.p("verify_code"))) {
            return Reply.fail(0, "验证码错误");
        }
        verified.add(flow + ":" + mobile);
        return Reply.ok(Reply.obj("username", mobile));
    }

    /** Only a number whose registration code was verified; the account is named by its number. */
    private Reply register(Request r) {
        String mobile = r.p("username");
        String password = r.p("password");
        if (!verified.contains("reg:" + mobile)) {
            return Reply.fail(0, "请先验证手机号");
        }
        if (byName(mobile) != null) {
            return Reply.fail(0, "该手机号已注册");
        }
        if (password.length() < 6) {
            return Reply.fail(0, "密码至少6位");
        }
        int max = 0;
        for (Store.User u : s.data.users) {
            try {
                max = Math.max(max, Integer.parseInt(u.uid));
            } catch (NumberFormatException ignored) {
                // not a number: does not count
            }
        }
        Store.User u = new Store.User();
        u.uid = String.valueOf(max + 1);
        u.username = mobile;
        u.mobile = mobile;
        u.password = password;
        s.data.users.add(u);
        codes.remove("reg:" + mobile);
        verified.remove("reg:" + mobile);
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    private Reply resetPassword(Request r) {
        String mobile = r.p("username");
        Store.User u = byMobile(mobile);
        if (u == null) {
            return Reply.fail(0, "该手机号未注册");
        }
        if (!codeMatches("reset", mobile, r.p("code"))) {
            return Reply.fail(0, "验证码错误或已失效");
        }
        if (r.p("passwd").length() < 6) {
            return Reply.fail(0, "密码至少6位");
        }
        u.password = r.p("passwd");
        codes.remove("reset:" + mobile);
        verified.remove("reset:" + mobile);
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    // ---- code login ---------------------------------------------------------------------------------

    private Reply sendQuickCode(Request r) {
        String mobile = r.p("username");
        if (byMobile(mobile) == null) {
            return Reply.fail(0, "该手机号未注册");
        }
        return send("quick", mobile, r);
    }

    private Reply quickLogin(Request r) {
        String mobile = r.p("username");
        Store.User u = byMobile(mobile);
        if (u == null) {
            return Reply.fail(0, "该手机号未注册");
        }
        if (!codeMatches("quick", mobile, r.p("code"))) {
            return Reply.fail(0, "验证码错误");
        }
        codes.remove("quick:" + mobile);
        return session(u, r);
    }

    // ---- the logged-in account ----------------------------------------------------------------------

    private Reply sendAccountCode(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        if (u.mobile == null || !u.mobile.equals(r.p("username"))) {
            return Reply.fail(0, "不是您绑定的手机号");
        }
        return send("account", u.mobile, r);
    }

    private Reply modifyPassword(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        if (!r.p("old_pwd").equals(u.password)) {
            return Reply.fail(0, "原密码错误");
        }
        if (r.p("new_pwd").length() < 6) {
            return Reply.fail(0, "密码至少6位");
        }
        u.password = r.p("new_pwd");
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    private Reply modifyPasswordByCode(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        if (u.mobile == null || !codeMatches("account", u.mobile, r.p("code"))) {
            return Reply.fail(0, "验证码错误");
        }
        if (r.p("new_pwd").length() < 6) {
            return Reply.fail(0, "密码至少6位");
        }
        u.password = r.p("new_pwd");
        codes.remove("account:" + u.mobile);
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    private Reply setNickName(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        String nick = r.p("nick_name");
        if (nick.isEmpty() || nick.length() > 20) {
            return Reply.fail(0, "昵称须为1-20个字");
        }
        for (Store.User other : s.data.users) {
            if (other != u && nick.equals(other.nick_name)) {
                return Reply.fail(0, "该昵称已被使用");
            }
        }
        u.nick_name = nick;
        return Reply.ok(Reply.obj("nick_name", nick));
    }

    private Reply setSignature(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        u.signature = r.p("personal_signature");
        return Reply.ok(Reply.obj("personal_signature", u.signature));
    }

    /** The region ids of the three wheels (res/raw/region_list), kept as the names they stand for. */
    private Reply setPlace(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        JsonObject province = region(s.data.regions, r.p("province"));
        JsonObject city = province == null ? null : region(province.getAsJsonArray("child_list"), r.p("city"));
        JsonObject area = city == null ? null : region(city.getAsJsonArray("child_list"), r.p("area"));
        if (province == null || city == null) {
            return Reply.fail(0, "请选择地区");
        }
        u.province = province.get("region_name").getAsString();
        u.city = city.get("region_name").getAsString();
        u.area = area == null ? "" : area.get("region_name").getAsString();
        return Reply.ok(Reply.obj("province", u.province, "city", u.city, "area", u.area));
    }

    private static JsonObject region(Iterable<?> list, String id) {
        for (Object o : list) {
            JsonObject region = o instanceof JsonObject ? (JsonObject) o : null;
            if (region != null && id.equals(region.get("region_id").getAsString())) {
                return region;
            }
        }
        return null;
    }

    private Reply checkBindable(String mobile) {
        if (!isMobile(mobile)) {
            return Reply.fail(-1, "请输入正确的手机号码");
        }
        return byName(mobile) == null ? Reply.ok(Reply.obj("mobile", mobile)) : Reply.fail(0, "该手机号已被其他账号绑定");
    }

    private Reply sendBindCode(Request r) {
        String mobile = r.p("mobile");
        if (s.viewer(r) == null) {
            return Reply.fail(0, "请先登录");
        }
        if (!isMobile(mobile) || byName(mobile) != null) {
            return checkBindable(mobile);
        }
        return send("bind", mobile, r);
    }

    private Reply verifyBindCode(Request r) {
        String mobile = r.p("mobile");
        if (!codeMatches("bind", mobile, r.p("verify_code"))) {
            return Reply.fail(0, "验证码错误");
        }
        verified.add("bind:" + mobile);
        return Reply.ok(Reply.obj("mobile", mobile));
    }

    private Reply setBindPhone(Request r) {
        Store.User u = s.viewer(r);
        String mobile = r.p("mobile");
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        if (!verified.contains("bind:" + mobile) || !codeMatches("bind", mobile, r.p("verify_code"))) {
            return Reply.fail(0, "验证码错误");
        }
        if (byName(mobile) != null) {
            return Reply.fail(0, "该手机号已被其他账号绑定");
        }
        u.mobile = mobile;
        codes.remove("bind:" + mobile);
        verified.remove("bind:" + mobile);
        return Reply.ok(Reply.obj("mobile", mobile));
    }

    // ---- pictures ----------------------------------------------------------------------------------

    /** A picture of the multipart field "pic", kept and served under /upload/; data.pic is its address. */
    private Reply uploadPic(Request r) {
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) {
            return Reply.fail(0, "请选择图片");
        }
        String name = "pic" + (uploads.size() + 1) + ".png";
        uploads.put(name, pic);
        return Reply.ok(Reply.obj("pic", "http://" + (r.host.isEmpty() ? "ma2.shop.example" : r.host) + "/upload/" + name));
    }

    private Reply uploaded(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] pic = uploads.get(name);
        return pic == null ? Reply.notFound(r.path) : new Reply(200, "image/png", pic);
    }

    private Reply saveUserInfo(Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        if (!r.p("avatar").isEmpty()) {
            u.avatar = r.p("avatar");
        }
        if (!r.p("nick_name").isEmpty()) {
            u.nick_name = r.p("nick_name");
        }
        return Reply.ok(Reply.obj("avatar", s.pic(u.avatar), "nick_name", u.nick_name));
    }

    // ---- code-word red packets ---------------------------------------------------------------------

    /**
     * The red packet whose word the copied text holds. Logged out: the sharer and the amount with the
     * code login (msg_code 100); logged in: claimed into the account as a coupon (103), or already
     * claimed before (200).
     */
    private Reply redPocket(Request r) {
        JsonObject packet = packetOf(r.p("command"));
        if (packet == null) {
            return Reply.fail(0, "口令不存在或已失效");
        }
        String word = packet.get("command").getAsString();
        String amount = Store.money(Store.money(packet.get("amount").getAsString()));
        Store.User sharer = s.user(packet.get("uid").getAsString());
        String name = sharer == null || sharer.nick_name == null ? "好友" : sharer.nick_name;
        JsonObject d = Reply.obj("normal_login", "0", "show_msg_1", name + "给你发了一个红包");
        if (sharer != null) {
            d.add("user_info", s.userBean(sharer, null));
        }
        Store.User u = s.viewer(r);
        d.add("ext", Reply.obj("amount", amount, "mobile", u == null ? "" : u.mobile));
        d.add("red_str", Reply.arr(java.util.Collections.singletonList(amount + "元")));
        Set<String> claimed = claims.computeIfAbsent(word, k -> new HashSet<>());
        if (u == null) {
            d.addProperty("msg_code", 100);
            d.addProperty("show_msg_2", "登录即可领取" + amount + "元红包");
        } else if (claimed.contains(u.uid)) {
            d.addProperty("msg_code", 200);
            d.addProperty("show_msg_2", "你已领取过" + amount + "元红包");
            d.addProperty("show_msg_3", "你已领取过这个红包");
            d.addProperty("show_msg_4", amount + "元红包已在你的账户中");
        } else {
            claimed.add(u.uid);
            Store.Coupon c = new Store.Coupon();
            c.id = "rp" + word + u.uid;
            c.name = name + "的红包";
            c.amount = amount;
            c.min_amount = "0.00";
            c.end_time = packet.has("end_time") ? packet.get("end_time").getAsString() : null;
            u.coupons.add(c);
            d.addProperty("msg_code", 103);
            d.addProperty("show_msg_2", "领取" + amount + "元红包成功");
            d.addProperty("show_msg_3", amount + "元红包已放入你的账户");
            d.addProperty("show_msg_4", "下单时可直接抵用");
        }
        return Reply.ok(d);
    }

    private JsonObject packetOf(String text) {
        for (JsonObject p : s.data.red_pockets) {
            if (!text.isEmpty() && text.contains(p.get("command").getAsString())) {
                return p;
            }
        }
        return null;
    }

    private Reply goShopping(Request r) {
        JsonObject packet = packetOf(r.p("command"));
        if (packet == null) {
            return Reply.fail(0, "口令不存在或已失效");
        }
        return Reply.ok(Reply.obj("uid", packet.get("uid").getAsString()));
    }

    // ---- recommended apps --------------------------------------------------------------------------

    private Reply appList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : s.data.apps) {
            String id = app.get("id").getAsString();
            list.add(Reply.obj("name", app.get("name").getAsString(), "desc", app.get("desc").getAsString(),
                    "icon", Reply.obj("default", s.pic(app.get("icon").getAsString())),
                    "market", Reply.obj("android", "http://ma2.shop.example/apk/" + id + ".apk")));
        }
        return Reply.ok(Reply.arr(list));
    }

    /** The app's package: a zip naming the app, of the size the data gives. */
    private Reply apk(Request r) throws IOException {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (JsonObject app : s.data.apps) {
            if (file.equals(app.get("id").getAsString() + ".apk")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.setLevel(0);
                    zip.putNextEntry(new ZipEntry("assets/app.txt"));
                    StringBuilder text = new StringBuilder(app.get("name").getAsString()).append('\n');
                    while (text.length() < app.get("size").getAsInt()) {
                        text.append(app.get("desc").getAsString()).append('\n');
                    }
                    zip.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
            }
        }
        return Reply.notFound(r.path);
    }
}
