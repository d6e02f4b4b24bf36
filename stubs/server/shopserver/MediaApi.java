package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sharing, pushes, videos and page analytics. What it keeps lives in the store's "media" object:
 * "shares" (the shares the app reports once another app carried them out, NI.Share_Add_share),
 * "push_bindings" (a device's push registration bound to a user, NI.User_Binding_App_push). Its seed
 * (shop-data.json "media") holds the videos (eid, aid, title, stream url, length, products) and the
 * live rooms (anchors) and the reader column's articles. The page-analytics collector (the app's statistics server, port 8089 of the
 * collector hosts, which the hosts file maps here) keeps what it is sent in "monitor_sessions",
 * "monitor_pages" and "monitor_events".
 */
final class MediaApi {

    private MediaApi() {
    }

    /** The collector's own listener (one per JVM) and the store it writes to (the newest server's). */
    private static HttpServer collector;
    private static volatile Store collectorStore;

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        if (s.data.media == null) {
            s.data.media = new JsonObject();
        }
        collectorStore = s;
        startCollector();
        routes.put("/share/add_share", r -> addShare(s, r));
        routes.put("/user/binding_app_push", r -> bindPush(s, r));
        routes.put("/videoDetail", r -> videoDetail(s, r));
        routes.put("/videoList", r -> videoList(s, r));
        routes.put("/article/detail", r -> article(s, r));
        routes.put("/anchorList", r -> anchorList(s, r));
    }

    static JsonArray list(Store s, String name) {
        JsonElement e = s.data.media.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            s.data.media.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** Keeps one share of origin_id; answers how often it has now been shared there. */
    private static Reply addShare(Store s, Request r) {
        String originId = r.p("origin_id");
        if (originId.isEmpty()) {
            return Reply.fail(0, "缺少分享对象");
        }
        Store.User viewer = s.viewer(r);
        JsonArray shares = list(s, "shares");
        shares.add(Reply.obj("origin_id", originId, "origin_type", r.p("origin_type"), "ext", r.p("ext"),
                "uid", viewer == null ? "" : viewer.uid));
        int count = 0;
        for (JsonElement e : shares) {
            JsonObject o = e.getAsJsonObject();
            if (originId.equals(o.get("origin_id").getAsString()) && r.p("origin_type").equals(o.get("origin_type").getAsString())) {
                count++;
            }
        }
        return Reply.ok(Reply.obj("origin_id", originId, "share_num", String.valueOf(count)));
    }

    /** Binds the device's push channel to the logged-in user (one binding per channel). */
    private static Reply bindPush(Store s, Request r) {
        Store.User viewer = s.viewer(r);
        if (viewer == null) {
            return Reply.fail(0, "请先登录");
        }
        String channel = r.p("channel_id");
        if (channel.isEmpty()) {
            return Reply.fail(0, "缺少推送通道");
        }
        JsonArray bindings = list(s, "push_bindings");
        for (int i = bindings.size() - 1; i >= 0; i--) {
            if (channel.equals(bindings.get(i).getAsJsonObject().get("channel_id").getAsString())) {
                bindings.remove(i);
            }
        }
        bindings.add(Reply.obj("uid", viewer.uid, "channel_id", channel, "push_user_id", r.p("push_user_id"),
                "device_type", r.p("device_type")));
        return Reply.ok(Reply.obj("channel_id", channel));
    }

    static JsonObject video(Store s, String eid) {
        for (JsonElement e : list(s, "videos")) {
            if (eid.equals(e.getAsJsonObject().get("eid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A video's detail (VideoDetailBean): the video and its share texts, one page (page, size) of
     * its products (PindanActivityBean) and the page count.
     */
    private static Reply videoDetail(Store s, Request r) {
        JsonObject v = video(s, r.p("eid"));
        if (v == null) {
            return Reply.fail(0, "视频不存在");
        }
        int size = Math.max(1, r.intP("size", 10));
        int page = Math.max(1, r.intP("page", 1));
        JsonArray ids = v.getAsJsonArray("product_ids");
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            Store.Product p = s.product(ids.get(i).getAsString());
            if (p != null) {
                Store.Brand b = s.brand(p.brand_id);
                int stock = 0;
                for (Store.Sku k : p.skus) {
                    stock += k.stock;
                }
                products.add(Reply.obj("product_id", p.id, "name", p.name, "brand_name", b == null ? "" : b.name,
                        "imageUrl", s.pic(p.image), "price", Store.money(Store.price(p)), "goodStockNum", stock,
                        "limit_buy", String.valueOf(p.limit_buy), "max_buy", String.valueOf(p.max_buy)));
            }
        }
        String title = v.get("title").getAsString();
        String url = s.data.config.get("page_base").getAsString() + "video/" + v.get("eid").getAsString();
        String pic = s.pic(v.get("pic").getAsString());
        JsonObject share = Reply.obj("title", title, "text", v.get("content").getAsString(), "pic", pic, "url", url);
        JsonObject weibo = Reply.obj("title", title, "text", title + " " + url, "pic", pic, "url", url);
        int totalPage = Math.max(1, (ids.size() + size - 1) / size);
        return Reply.ok(Reply.obj(
                "videoData", Reply.obj("aId", v.get("aid").getAsString(), "videoTitle", title,
                        "videoContent", v.get("content").getAsString(), "videoPic", pic,
                        "videoUrl", v.get("url").getAsString(), "videoTime", v.get("time").getAsString()),
                "shareInfo", Reply.obj("qq", share, "weixin", share.deepCopy(), "weibo", weibo, "copy_text", title + " " + url),
                "productList", products,
                "totalPage", String.valueOf(totalPage)));
    }

    /** The page and size segments of /name/{page}/{size}: {page, size}, 1 and 10 when absent. */
    private static int[] pageAndSize(Request r) {
        String[] seg = r.path.split("/");
        int page = 1;
        int size = 10;
        try {
            page = Math.max(1, Integer.parseInt(seg[2]));
            size = Math.max(1, Integer.parseInt(seg[3]));
        } catch (RuntimeException e) {
            // the defaults
        }
        return new int[]{page, size};
    }

    /** The videos, newest seed last, as rows of the live square (LiveSquareListBean): /videoList/{page}/{size}. */
    private static Reply videoList(Store s, Request r) {
        int[] ps = pageAndSize(r);
        JsonArray videos = list(s, "videos");
        JsonArray rows = new JsonArray();
        for (int i = (ps[0] - 1) * ps[1]; i < Math.min(videos.size(), ps[0] * ps[1]); i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            rows.add(Reply.obj("eId", v.get("eid").getAsString(), "videoTitle", v.get("title").getAsString(),
                    "titleDesc", v.get("content").getAsString(), "videoPic", s.pic(v.get("pic").getAsString()),
                    "videoTime", v.get("time").getAsString()));
        }
        return Reply.ok(rows);
    }

    /**
     * The live rooms (LiveSquareListBean): anchorType 1 for a room still to come (its beginTime
     * ahead), 2 for one whose broadcast is over (its replay is the room's video):
     * /anchorList/{page}/{size}.
     */
    private static Reply anchorList(Store s, Request r) {
        int[] ps = pageAndSize(r);
        JsonArray anchors = list(s, "anchors");
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        JsonArray rows = new JsonArray();
        for (int i = (ps[0] - 1) * ps[1]; i < Math.min(anchors.size(), ps[0] * ps[1]); i++) {
            JsonObject a = anchors.get(i).getAsJsonObject();
            Store.User host = s.user(a.get("uid").getAsString());
            String begin = a.get("begin_time").getAsString();
            boolean upcoming = begin.compareTo(now) > 0;
            rows.add(Reply.obj("anchor_id", a.get("anchor_id").getAsString(), "eId", a.get("eid").getAsString(),
                    "anchor_title", a.get("title").getAsString(), "live_pic", s.pic(a.get("pic").getAsString()),
                    "anchorType", upcoming ? 1 : 2, "anchorTypeDesc", upcoming ? "预告" : "回放",
                    "beginTime", begin, "titleDesc", host == null ? "" : host.nick_name));
        }
        return Reply.ok(rows);
    }

    /** The analytics collector listens on port 8089 of the server's address, from the first server on. */
    private static synchronized void startCollector() {
        if (collector != null) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("shopserver.address", "127.0.0.1"), 8089), 16);
            server.createContext("/collect", exchange -> {
                byte[] answer;
                int status = 200;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    JsonObject batch = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
                    Store s = collectorStore;
                    synchronized (s) {
                        answer = Reply.GSON.toJson(collect(s, batch)).getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    status = 400;
                    answer = Reply.GSON.toJson(Reply.obj("code", 0, "msg", "bad batch: " + e)).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.setExecutor(null);
            server.start();
            collector = server;
        } catch (java.io.IOException e) {
            System.err.println("[shopserver] no analytics collector on port 8089: " + e);
        }
    }

    /** Keeps a batch of the app's analytics: sessions, pages and events, each with the app key. */
    private static JsonObject collect(Store s, JsonObject batch) {
        String appKey = batch.has("appKey") ? batch.get("appKey").getAsString() : "";
        if (appKey.isEmpty()) {
            return Reply.obj("code", 0, "msg", "缺少appKey");
        }
        int pages = 0;
        int events = 0;
        String[][] kinds = {{"sessions", "monitor_sessions"}, {"pages", "monitor_pages"}, {"events", "monitor_events"}};
        for (String[] k : kinds) {
            if (batch.has(k[0]) && batch.get(k[0]).isJsonArray()) {
                for (JsonElement e : batch.getAsJsonArray(k[0])) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("appKey", appKey);
                    list(s, k[1]).add(o);
                    if ("pages".equals(k[0])) {
                        pages++;
                    } else if ("events".equals(k[0])) {
                        events++;
                    }
                }
            }
        }
        JsonObject answer = Reply.obj("code", 1, "msg", "");
        answer.add("data", Reply.obj("pages", pages, "events", events));
        return answer;
    }

    /** An article of the reader column with its share texts (ProductShareBean): article_id. */
    private static Reply article(Store s, Request r) {
        for (JsonElement e : list(s, "articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(r.p("article_id"))) {
                String title = a.get("title").getAsString();
                String url = s.data.config.get("page_base").getAsString() + "article/" + a.get("id").getAsString();
                String pic = s.pic(a.get("pic").getAsString());
                JsonObject share = Reply.obj("copy_text", title + " " + url,
                        "share_title_qq", title, "share_text_qq", a.get("summary").getAsString(), "share_pic_qq", pic, "share_url_qq", url,
                        "share_title_wx", title, "share_text_wx", a.get("summary").getAsString(), "share_pic_wx", pic, "share_url_wx", url,
                        "share_text_wb", title + " " + url, "share_pic_wb", pic, "share_text_sms", title + " " + url);
                return Reply.ok(Reply.obj("article_id", a.get("id").getAsString(), "title", title,
                        "content", a.get("content").getAsString(), "share_info", share));
            }
        }
        return Reply.fail(0, "文章不存在");
    }
}
