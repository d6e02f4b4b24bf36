package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app asks at its start: the shop config (SplashActivity, NI.Pub_Config_Get), the online
 * parameters (OnlineConfigAgent), the search words (NI.getWord), the device report (InitAppServer)
 * and the home tab (IndexFragment, NI.Activity_Get_Index_info); plus the help pages the config
 * points at (/h5/name) and the pictures (/img/...).
 */
final class StartApi {

    private StartApi() {
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/pub/config/get", r -> config(s, r));
        routes.put("/check_config_update", r -> onlineConfig(s, r));
        routes.put("/getWord", r -> Reply.ok(s.data.search));
        routes.put("/user/save_user_device_info", r -> saveDevice(s, r));
        routes.put("/activity/get_index_info", r -> index(s));
        routes.put("/h5", r -> page(s, r));
    }

    /**
     * The config: the domains of each part of the API (from the data file, every one served
     * here), the help page addresses, the payment switches and the update times. The keys are
     * those SplashActivity.syncConfigInfo reads; domain_type=1 (the staging request) gets the same.
     */
    private static Reply config(Store s, Request r) {
        JsonObject c = s.data.config;
        JsonObject d = new JsonObject();
        d.add("bbgz_config_domain", c.get("domains").deepCopy());
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("settings").entrySet()) {
            d.add(e.getKey(), e.getValue().deepCopy());
        }
        String pages = c.get("page_base").getAsString();
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("page_keys").entrySet()) {
            // server key -> the page of the data file it opens
            if (s.data.pages.containsKey(e.getValue().getAsString())) {
                d.addProperty(e.getKey(), pages + e.getValue().getAsString());
            }
        }
        // the start-page ad and the home floating ad, when the data has one
        JsonObject guide = firstAd(s, "guide_ad");
        if (guide != null) {
            d.add("guide_ad", guide);
        }
        JsonObject floatAd = firstAd(s, "float_ad");
        if (floatAd != null) {
            d.add("float_ad", floatAd);
        }
        return Reply.ok(d);
    }

    /**
     * The online parameters: {"success":"ok","data":{...},"server_data_version":N}; when the app
     * already holds version N the answer has no data (nothing to update).
     */
    private static Reply onlineConfig(Store s, Request r) {
        JsonObject online = s.data.online;
        long version = online.get("version").getAsLong();
        long known;
        try {
            known = Long.parseLong(r.p("server_data_version"));
        } catch (NumberFormatException e) {
            known = 0;
        }
        JsonObject answer = Reply.obj("success", "ok", "server_data_version", version);
        if (known != version) {
            answer.add("data", online.getAsJsonObject("params").deepCopy());
        }
        return Reply.json(200, answer);
    }

    /** InitAppServer reports the device once per version; it is kept by device_id. */
    private static Reply saveDevice(Store s, Request r) {
        String id = r.p("device_id");
        if (id.isEmpty()) {
            return Reply.fail(0, "缺少设备号");
        }
        Map<String, String> info = new HashMap<>(r.params);
        s.devices.put(id, info);
        return Reply.ok(Reply.obj("device_id", id));
    }

    /**
     * The home tab: the countries (with the brand hall tile last), the top categories by rank, the
     * carousel, the two bottom ad icons and the best-selling products that are on the shelf.
     */
    private static Reply index(Store s) {
        JsonObject idx = s.data.index;
        JsonArray countries = new JsonArray();
        for (Store.Country c : s.data.countries) {
            countries.add(Reply.obj("counrty_id", c.id, "counrty_name", c.name,
                    "counrty_pick_v2", s.pic(c.pic), "counrty_type", c.type));
        }
        JsonObject hall = idx.getAsJsonObject("brand_tile");
        if (hall != null) {
            countries.add(Reply.obj("counrty_id", "0", "counrty_name", hall.get("name").getAsString(),
                    "counrty_pick_v2", s.pic(hall.get("pic").getAsString()), "counrty_type", "0"));
        }
        List<Store.Category> tops = new ArrayList<>();
        for (Store.Category c : s.data.categories) {
            if (c.parent_id == null || c.parent_id.isEmpty() || "0".equals(c.parent_id)) {
                tops.add(c);
            }
        }
        tops.sort(Comparator.comparingInt(c -> c.rank));
        JsonArray nav = new JsonArray();
        for (Store.Category c : tops) {
            nav.add(Reply.obj("category_id", c.id, "nav_name", c.name, "nav_link", s.pic(c.pic), "rank", String.valueOf(c.rank)));
        }
        List<Store.Product> hot = new ArrayList<>();
        for (Store.Product p : s.data.products) {
            if (p.on_shelf) {
                hot.add(p);
            }
        }
        hot.sort((a, b) -> b.sold - a.sold);
        int size = idx.has("hot_size") ? idx.get("hot_size").getAsInt() : 10;
        JsonArray hotGoods = new JsonArray();
        for (Store.Product p : hot.subList(0, Math.min(size, hot.size()))) {
            hotGoods.add(s.productBean(p));
        }
        JsonArray icons = ads(s, "quanqiu_bottom");
        icons.addAll(ads(s, "temai_bottom"));
        return Reply.ok(Reply.obj(
                "country_info", countries,
                "nav_info", nav,
                "ad_list", ads(s, "index_carousel"),
                "ad_icon_list", icons,
                "hot_goods", hotGoods));
    }

    /**
     * A help page of the data file, a shared post (/h5/show/id) or a user's shop page
     * (/h5/shop/uid/page, UserApi.shopInfo), as a small HTML page.
     */
    private static Reply page(Store s, Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/h5/shop/")) {
            String[] part = r.path.substring("/h5/shop/".length()).split("/");
            Store.User u = part.length == 2 ? s.user(part[0]) : null;
            JsonObject shop = u == null ? null : UserApi.shopInfo(s, u);
            Store.Page p = s.data.pages.get("shop_" + name);
            return p == null || shop == null ? Reply.notFound(r.path) : Reply.html(p.title, u.nick_name + "："
                    + p.text + (shop.has(name) ? " ￥" + shop.get(name).getAsString() : ""));
        }
        if (r.path.startsWith("/h5/show/")) {
            Store.Show show = Store.byId(s.data.shows, name, x -> x.id);
            Store.User author = show == null ? null : s.user(show.uid);
            return show == null ? Reply.notFound(r.path)
                    : Reply.html((author == null ? "" : author.nick_name) + "的晒图", show.content);
        }
        Store.Page p = s.data.pages.get(name);
        return p == null ? Reply.notFound(r.path) : Reply.html(p.title, p.text);
    }

    /** The ads of one position (OverSeaAd / ModuleShowBean fields), pictures as addresses. */
    static JsonArray ads(Store s, String position) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : s.data.ads) {
            if (position.equals(ad.get("pos").getAsString())) {
                JsonObject o = ad.deepCopy();
                o.remove("pos");
                o.addProperty("ad_pos_name", position);
                for (String key : new String[]{"ad_pic", "ad_pic_400"}) {
                    if (o.has(key)) {
                        o.addProperty(key, s.pic(o.get(key).getAsString()));
                    }
                }
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject firstAd(Store s, String position) {
        JsonArray a = ads(s, position);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }
}
