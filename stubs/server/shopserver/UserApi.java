package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Accounts: the password login (LoginActivity, InputPasswordActivity, GolableDialogActivity via
 * NI.User_User_login), the session check of the automatic login (UserInfoManage.autoLoginBBGZ via
 * NI.User_Check_login) and the profile (UserInfoManage.cacheUserInfo via NI.My_Account_Index) with
 * the user's shop tiles (PersonalCenterFragment, UploadPhotoActivity).
 */
final class UserApi {

    private UserApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/user/user_login_v2", r -> login(s, r));
        routes.put("/user/check_login", r -> checkLogin(s, r));
        routes.put("/my/account/index_v3", r -> account(s, r));
    }

    /**
     * username is the account name or the mobile number; a right password opens a session. The
     * lines of the device's cart (local_cart_id) move into the user's cart.
     */
    private static Reply login(Store s, Request r) {
        String name = r.p("username");
        String password = r.params.get("password");
        if (name.isEmpty() || password == null || password.isEmpty()) {
            return Reply.fail(0, "请输入账号和密码");
        }
        Store.User user = null;
        for (Store.User u : s.data.users) {
            if (name.equals(u.username) || name.equals(u.mobile)) {
                user = u;
            }
        }
        if (user == null) {
            return Reply.fail(0, "账号不存在");
        }
        if (!password.equals(user.password)) {
            return Reply.fail(0, "账号或密码错误");
        }
        List<Store.Line> deviceCart = s.deviceCarts.remove(r.p("local_cart_id"));
        if (deviceCart != null) {
            CartApi.merge(user.cart, deviceCart);
        }
        String session = s.openSession(user);
        return Reply.ok(Reply.obj("uid", user.uid, "session_id", session, "cart_id", Store.cartIdOf(user)));
    }

    /** code 1 while the session holds, 0 when it is unknown (the app then logs out). */
    private static Reply checkLogin(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "登录已失效，请重新登录");
        }
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    /** The logged-in user's profile (UserInfo): names, the mobile unmasked, counters, coupons, points, shop tiles. */
    private static Reply account(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        JsonObject info = s.userBean(u, null);
        info.remove("is_focus");
        info.remove("attention");
        info.addProperty("mobile", u.mobile);
        info.addProperty("verify_phone", u.mobile == null || u.mobile.isEmpty() ? "0" : "1");
        if (u.last_sign != null) {
            info.addProperty("last_sign", u.last_sign);
        }
        int unused = 0;
        for (Store.Coupon c : u.coupons) {
            if ("unused".equals(PerksApi.state(c))) {
                unused++;
            }
        }
        JsonObject counter = OrdersApi.counter(s, u);
        counter.addProperty("unused_total", unused);
        info.add("counter", counter);
        info.add("integral", Reply.obj("available_balance", String.valueOf(u.integral)));
        info.add("userShopInfoBean", shopInfo(s, u));
        return Reply.ok(info);
    }

    /**
     * The user's shop tiles (UserShopInfoBean): the titles and icons of the online parameter
     * user_shop_info with the user's own from the data file over them, the amounts ("0.00" when
     * the data has none), the user's H5 pages (/h5/shop/uid/page) and share_status "1" once the
     * user has opened sharing (PhotoApi).
     */
    static JsonObject shopInfo(Store s, Store.User u) {
        JsonObject shop = Reply.GSON.fromJson(s.data.online.getAsJsonObject("params").get("user_shop_info").getAsString(), JsonObject.class);
        shop.addProperty("coupon_money", "0.00");
        shop.addProperty("distribution_money", "0.00");
        for (Map.Entry<String, JsonElement> e : u.shop.entrySet()) {
            shop.add(e.getKey(), e.getValue().deepCopy());
        }
        String pages = s.data.config.get("page_base").getAsString() + "shop/" + u.uid + "/";
        shop.addProperty("coupon_money_link", pages + "coupon_money");
        shop.addProperty("distribution_money_link", pages + "distribution_money");
        shop.addProperty("shop_link", pages + "center");
        shop.addProperty("share_info_link", pages + "share_info");
        shop.addProperty("share_status", PhotoApi.state(s).sharing.contains(u.uid) ? "1" : "0");
        return shop;
    }
}
