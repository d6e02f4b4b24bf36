/*
 * Serves the app's photo-posting requests against one Store: register maps paths to handlers that
 * list tags, brands, countries, topics, stickers, favourites and browsed products, keep uploaded
 * pictures and add posts. Uploaded pictures and the users who opened sharing live only in memory,
 * in a per-Store State held in a weak map. addShow accepts only picture addresses that uploadedId
 * finds in that State.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Posting a photo (UploadPhotoActivity and the editor before it): the label pickers' lists (hot tags
 * NI.Get_Tag_List, brands NI.getBrands, countries NI.getCountries), the topics open to posts
 * (NI.Get_Topic_List), the stickers (NI.Mzon_User_Get_Sticker), the products to link (favourites
 * NI.My_Love_Get_love, browsed NI.Show_Action_Get_History_product), the picture upload
 * (NI.Upload_Batch_Upload_Pic, multipart "pic[]"; the pictures are then served under /img/upload/),
 * the new post (NI.Mzone_Show_Action_Add_show) and opening sharing (NI.openShare).
 */
final class PhotoApi {

    private PhotoApi() {
    }

    /** What the requests add: uploaded pictures by id, the users who opened sharing. */
    static final class State {
        final Map<String, byte[]> pictures = new HashMap<>();
        final Set<String> sharing = new HashSet<>();
        int nextPicture = 1;
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<Store, State>());

    static State state(Store s) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(s, k -> new State());
        }
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/mzone_tag/get_tag_list", r -> tags(s, r));
        routes.put("/everyoneShow/banner/brand", r -> brands(s));
        routes.put("/everyoneShow/banner/country", r -> countries(s));
        routes.put("/mzone_topic/get_topic_for_show", r -> topics(s, r));
        routes.put("/mzone_user/get_sticker", r -> Reply.ok(Reply.obj("sticker_list", s.data.stickers)));
        routes.put("/my/love/get_love", r -> loves(s, r));
        routes.put("/mzone_show_action/get_history_product", r -> browsed(s, r));
        routes.put("/upload/batch_upload_pic", r -> upload(s, r));
        routes.put("/img/upload", r -> picture(s, r));
        routes.put("/oss", r -> oss(s, r));
        routes.put("/mzone_show_action/add_show", r -> addShow(s, r));
        routes.put("/openShare", r -> openShare(s, r));
    }

    /** One page of items: data {list, page, total_page}. */
    private static Reply page(List<JsonObject> all, Request r, int defSize) {
        int size = Math.max(1, r.intP("size", defSize));
        int page = Math.max(1, r.intP("page", 1));
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        JsonObject data = Reply.obj("list", Reply.arr(all.subList(from, Math.min(all.size(), from + size))),
                "page", page, "total_page", total);
        return Reply.ok(data);
    }

    private static int uses(Store s, String tagId) {
        int n = 0;
        for (Store.Show show : s.data.shows) {
            for (Store.ShowImage im : show.images) {
                for (Store.PlacedTag t : im.tags) {
                    if (tagId.equals(t.tag_id)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /** The tags, with is_hot "1" the most used first. */
    private static Reply tags(Store s, Request r) {
        List<Store.Tag> tags = new ArrayList<>(s.data.tags);
        if ("1".equals(r.p("is_hot"))) {
            tags.sort((a, b) -> uses(s, b.id) - uses(s, a.id));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Store.Tag t : tags) {
            list.add(Reply.obj("tag_id", t.id, "cb_tag_id", t.cb_tag_id, "tag_name", t.name, "tag_image", s.pic(t.image)));
        }
        return page(list, r, 20);
    }

    private static Reply brands(Store s) {
        JsonArray list = new JsonArray();
        for (Store.Brand b : s.data.brands) {
            list.add(Reply.obj("id", b.id, "tag_name", b.name, "image_url", s.pic(b.logo)));
        }
        return Reply.ok(Reply.obj("list", list));
    }

    private static Reply countries(Store s) {
        JsonArray list = new JsonArray();
        for (Store.Country c : s.data.countries) {
            list.add(Reply.obj("id", c.id, "tag_name", c.name, "image_url", s.pic(c.pic)));
        }
        return Reply.ok(Reply.obj("list", list));
    }

    /** Topics open to posts: data {topic_info, page, total_page}; without page and size, all of them. */
    private static Reply topics(Store s, Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (Store.Topic t : s.data.topics) {
            int joined = 0;
            for (Store.Show show : s.data.shows) {
                if (show.topic_ids.contains(t.id)) {
                    joined++;
                }
            }
            all.add(Reply.obj("topic_id", t.id, "topic_name", t.name, "topic_pic", s.pic(t.pic),
                    "join_num", String.valueOf(joined), "is_end", "0"));
        }
        int size = r.p("size").isEmpty() ? Math.max(1, all.size()) : Math.max(1, r.intP("size", 20));
        int page = Math.max(1, r.intP("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return Reply.ok(Reply.obj("topic_info", Reply.arr(all.subList(from, Math.min(all.size(), from + size))),
                "page", page, "total_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    private static List<JsonObject> products(Store s, Iterable<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            Store.Product p = s.product(id);
            if (p != null) {
                list.add(s.productBean(p));
            }
        }
        return list;
    }

    /** The viewer's favourites: hearts on product pages and products moved from the cart. */
    private static Reply loves(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Set<String> ids = CheckoutApi.state(s).loves.get(u.uid);
        return page(products(s, ids == null ? new LinkedHashSet<>() : ids), r, 20);
    }

    /** Products whose pages the viewer has opened. */
    private static Reply browsed(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : ProductApi.page(s).browsing.entrySet()) {
            if (e.getValue().contains(u.uid)) {
                ids.add(e.getKey());
            }
        }
        return page(products(s, ids), r, 20);
    }

    /** Keeps each "pic[]" file; data.image_info holds its address and the name it was sent under. */
    private static Reply upload(Store s, Request r) {
        if (s.viewer(r) == null) {
            return Reply.fail(0, "请先登录");
        }
        State st = state(s);
        JsonArray info = new JsonArray();
        for (int i = 0; i < r.fileNames.size(); i++) {
            String[] names = r.fileNames.get(i);
            byte[] data = r.fileData.get(i);
            if (!"pic[]".equals(names[0]) || data.length == 0) {
                continue;
            }
            String id;
            synchronized (st) {
                id = "up" + st.nextPicture++;
                st.pictures.put(id, data);
            }
            info.add(Reply.obj("pic", s.pic("upload/" + id), "image_name", names[1]));
        }
        if (info.size() == 0) {
            return Reply.fail(0, "请选择图片");
        }
        return Reply.ok(Reply.obj("image_info", info));
    }

    private static Reply picture(Store s, Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        byte[] data = state(s).pictures.get(name);
        return data == null ? Reply.notFound(r.path) : new Reply(200, "image/png", data);
    }

    /**
     * The object storage the app uploads to when the online parameters name it (ali_oss_param,
     * endpoint this server): PUT stores the picture of a post (under /oss/show/) by its path, GET
     * gives it back.
     */
    private static Reply oss(Store s, Request r) {
        State st = state(s);
        if ("PUT".equals(r.method)) {
            // pictures of posts only, refused as the storage refuses: an XML error
            if (r.rawBody.length == 0 || !r.path.startsWith("/oss/show/")) {
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>AccessDenied</Code>"
                        + "<Message>Access denied.</Message><RequestId>" + r.path.hashCode() + "</RequestId></Error>";
                return new Reply(403, "application/xml", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            synchronized (st) {
                st.pictures.put(r.path, r.rawBody);
            }
            return new Reply(200, "text/plain", new byte[0]);
        }
        byte[] data = st.pictures.get(r.path);
        // Any stored bytes come back typed image/png, unlike the real object storage, which
        // answers with the content type the object was put with.
        return data == null ? Reply.notFound(r.path) : new Reply(200, "image/png", data);
    }

    /** The picture ids this server holds (an address it gave out), or null. */
    static String uploadedId(Store s, String url) {
        int path = url == null ? -1 : url.indexOf("/oss/", url.indexOf("://") + 3);
        if (path > 0 && state(s).pictures.containsKey(url.substring(path))) {
            return url.substring(path);
        }
        String prefix = s.pic("upload/");
        prefix = prefix.substring(0, prefix.length() - ".png".length());
        if (url == null || !url.startsWith(prefix) || !url.endsWith(".png")) {
            return null;
        }
        String id = url.substring(prefix.length(), url.length() - 4);
        return state(s).pictures.containsKey(id) ? id : null;
    }

    /**
     * A new post of the viewer: its pictures (uploaded here) with their tags (by id, else by name;
     * a new name becomes a new tag), its products (at most ten), its text and its known topics.
     */
    private static Reply addShow(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        JsonArray images;
        try {
            JsonElement e = new JsonParser().parse(r.p("image_info"));
            images = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            images = new JsonArray();
        }
        if (images.size() == 0) {
            return Reply.fail(0, "请上传图片");
        }
        if (r.p("content").isEmpty()) {
            return Reply.fail(0, "说点什么吧");
        }
        Store.Show show = new Store.Show();
        for (JsonElement e : images) {
            JsonObject im = e.getAsJsonObject();
            String url = im.has("image_url") ? im.get("image_url").getAsString() : null;
            if (uploadedId(s, url) == null) {
                return Reply.fail(0, "图片未上传");
            }
            Store.ShowImage si = new Store.ShowImage();
            si.image = url;
            if (im.has("tag_info") && im.get("tag_info").isJsonArray()) {
                for (JsonElement te : im.getAsJsonArray("tag_info")) {
                    JsonObject t = te.getAsJsonObject();
                    Store.Tag tag = tagOf(s, str(t, "tag_id"), str(t, "tag_name"));
                    if (tag == null) {
                        continue;
                    }
                    Store.PlacedTag pt = new Store.PlacedTag();
                    pt.tag_id = tag.id;
                    pt.x = String.valueOf(Math.round(num(t, "x_axis")));
                    pt.y = String.valueOf(Math.round(num(t, "y_axis")));
                    pt.is_left = "0".equals(str(t, "is_left")) ? "0" : "1";
                    si.tags.add(pt);
                }
            }
            show.images.add(si);
        }
        for (String id : r.p("product_id").split(",")) {
            if (s.product(id.trim()) != null && !show.product_ids.contains(id.trim())) {
                show.product_ids.add(id.trim());
            }
        }
        if (show.product_ids.size() > 10) {
            return Reply.fail(0, "最多关联10个商品");
        }
        try {
            JsonElement e = new JsonParser().parse(r.p("topic_str"));
            if (e.isJsonArray()) {
                for (JsonElement te : e.getAsJsonArray()) {
                    String name = str(te.getAsJsonObject(), "topic_name");
                    for (Store.Topic t : s.data.topics) {
                        if (t.name.equals(name) && !show.topic_ids.contains(t.id)) {
                            show.topic_ids.add(t.id);
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // no topics
        }
        synchronized (s.data.shows) {
            int max = 0;
            for (Store.Show old : s.data.shows) {
                try {
                    max = Math.max(max, Integer.parseInt(old.id));
                } catch (NumberFormatException ignored) {
                    // ids of other forms
                }
            }
            show.id = String.valueOf(max + 1);
            show.uid = u.uid;
            show.content = r.p("content");
            show.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            s.data.shows.add(0, show);
        }
        String url = s.data.config.get("page_base").getAsString() + "show/" + show.id;
        String title = u.nick_name + "的晒图";
        String pic = show.images.get(0).image;
        JsonObject share = Reply.obj("show_id", show.id, "copy_text", show.content + " " + url,
                "share_title_qq", title, "share_text_qq", show.content, "share_pic_qq", pic, "share_url_qq", url,
                "share_title_wx", title, "share_text_wx", show.content, "share_pic_wx", pic, "share_url_wx", url,
                "share_title_wb", title, "share_text_wb", show.content, "share_pic_wb", pic, "share_url_wb", url);
        return Reply.ok(Reply.obj("show_id", show.id, "share_info", share));
    }

    private static Store.Tag tagOf(Store s, String id, String name) {
        Store.Tag t = id.isEmpty() ? null : s.tag(id);
        if (t != null && (name.isEmpty() || name.equals(t.name))) {
            return t;
        }
        if (name.isEmpty()) {
            return null;
        }
        synchronized (s.data.tags) {
            for (Store.Tag old : s.data.tags) {
                if (name.equals(old.name)) {
                    return old;
                }
            }
            int max = 0;
            for (Store.Tag old : s.data.tags) {
                try {
                    max = Math.max(max, Integer.parseInt(old.id));
                } catch (NumberFormatException ignored) {
                    // ids of other forms
                }
            }
            t = new Store.Tag();
            t.id = String.valueOf(max + 1);
            t.cb_tag_id = "";
            t.name = name;
            s.data.tags.add(t);
            return t;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens sharing to the viewer. */
    private static Reply openShare(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        state(s).sharing.add(u.uid);
        return Reply.ok(Reply.obj("share_status", "1"));
    }
}
