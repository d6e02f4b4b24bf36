package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Follows and fans of a user, the followed tags, the contacts a user uploads to find friends, and
 * the message centre (messages by category, read state, delete). The follows themselves are the
 * users' follow lists and CommunityApi's tag follows, changed by add_focus / cancel_focus.
 */
final class SocialApi {

    private SocialApi() {
    }

    /** A message of the message centre, to the user uid, of a category type. */
    static final class Message {
        String id, uid, from_user, type, title, content, content_two, image_url, ext, addtime;
        boolean read;
    }

    /** A category of the message centre. */
    static final class Category {
        String type, name;
    }

    /** The data file's "social" part and what the requests add: uploaded contacts by uid. */
    static final class Social {
        List<Category> categories = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        /** uid (or the device of a guest) -> phone -> name, as last uploaded. */
        Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
    }

    static void register(Map<String, ShopServer.Route> routes, Store s) {
        routes.put("/mzone_focus/get_fans_user_list", r -> users(s, r, fansOf(s, owner(s, r))));
        routes.put("/mzone_focus/get_focus_user_list", r -> users(s, r, followsOf(s, owner(s, r))));
        routes.put("/attention/attention_action/get_attention", r -> users(s, r, followsOf(s, owner(s, r))));
        routes.put("/mzone_focus/get_focus_tag_list", r -> tags(s, r));
        routes.put("/attention/attention_action/upload_contacts", r -> contacts(s, r));
        routes.put("/my/message_center/index_v2", r -> categories(s, r));
        routes.put("/my/message_center/get_total_message_num", r -> total(s, r));
        routes.put("/my/message_center/get_message_list", r -> messages(s, r));
        routes.put("/my/message_center/read_message", r -> read(s, r));
        routes.put("/my/message_center/del_message_all", r -> deleteAll(s, r));
    }

    // ---- follows and fans -----------------------------------------------------------------------

    /** The user the list is about: uid, else the logged-in user. */
    private static Store.User owner(Store s, Request r) {
        return r.p("uid").isEmpty() ? s.viewer(r) : s.user(r.p("uid"));
    }

    private static List<Store.User> followsOf(Store s, Store.User u) {
        List<Store.User> out = new ArrayList<>();
        if (u != null) {
            for (String id : u.follows) {
                Store.User f = s.user(id);
                if (f != null && !out.contains(f)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static List<Store.User> fansOf(Store s, Store.User u) {
        Map<String, Store.User> out = new LinkedHashMap<>();
        if (u != null) {
            for (Store.User f : s.data.users) {
                if (f.follows.contains(u.uid)) {
                    out.putIfAbsent(f.uid, s.user(f.uid));
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    /** One page of items with page, total_page (and totalpage), total_count. */
    private static <T> JsonObject page(Request r, List<T> all, String key, java.util.function.Function<T, Object> bean) {
        int size = Math.max(1, r.intP("size", 10));
        int total = all.size();
        int totalPage = Math.max(1, (total + size - 1) / size);
        int page = Math.min(Math.max(1, r.intP("page", 1)), totalPage);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            list.add(Reply.tree(bean.apply(all.get(i))));
        }
        JsonObject data = Reply.obj("page", page, "total_page", totalPage, "totalpage", totalPage, "total_count", total);
        data.add(key, list);
        return data;
    }

    /** Users as the follow and fan lists read them: under user_info (fans, follows) and list (attention). */
    private static Reply users(Store s, Request r, List<Store.User> users) {
        if (r.p("uid").isEmpty() && s.viewer(r) == null) {
            return Reply.fail(0, "请先登录");
        }
        Store.User viewer = s.viewer(r);
        JsonObject data = page(r, users, "user_info", u -> s.userBean(u, viewer));
        data.add("list", data.get("user_info"));
        return Reply.ok(data);
    }

    private static Reply tags(Store s, Request r) {
        Store.User u = owner(s, r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        List<Store.Tag> tags = new ArrayList<>();
        for (String id : CommunityApi.stateOf(s).tagsOf(u.uid)) {
            Store.Tag t = s.tag(id);
            if (t != null) {
                tags.add(t);
            }
        }
        // a tag of the store's list is a plain tag (object_type 1): its page is the tag page
        return Reply.ok(page(r, tags, "tag_info", t -> Reply.obj("tag_id", t.id, "cb_tag_id", t.cb_tag_id,
                "tag_name", t.name, "tag_image", s.pic(t.image), "object_type", "1")));
    }

    // ---- contacts ---------------------------------------------------------------------------------

    /**
     * The address book, DES/CBC encrypted with the key the app derives from the date it sends:
     * kept for the user, answered with the shop's users among its numbers.
     */
    private static Reply contacts(Store s, Request r) {
        String date = r.p("date");
        String plain;
        try {
            plain = decrypt("<KEY_PREFIX>" + date + "<KEY_SUFFIX>", r.p("contacts"));
        } catch (Exception e) {
            return Reply.fail(0, "通讯录数据错误");
        }
        JsonObject book = Reply.GSON.fromJson(plain, JsonObject.class);
        Map<String, String> phones = new LinkedHashMap<>();
        for (String phone : book.keySet()) {
            phones.put(phone, book.get(phone).getAsString());
        }
        Store.User viewer = s.viewer(r);
        String owner = viewer != null ? viewer.uid : "device:" + r.p("device_id");
        s.data.social.contacts.put(owner, phones);
        List<JsonObject> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Store.User u : s.data.users) {
            if (u.mobile == null || !phones.containsKey(u.mobile) || u == viewer || seen.contains(u.uid)) {
                continue;
            }
            seen.add(u.uid);
            boolean follows = viewer != null && viewer.follows.contains(u.uid);
            list.add(Reply.obj("uid", u.uid, "nick_name", u.nick_name, "big_avatar", s.pic(u.avatar),
                    "phone", u.mobile, "attention", follows ? 1 : 0));
        }
        return Reply.ok(Reply.obj("list", list));
    }

    static String decrypt(String key, String data) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, 8));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    // ---- messages ---------------------------------------------------------------------------------

    /** The user's messages of a category (all when type is null), newest first. */
    private static List<Message> messagesOf(Store s, Store.User u, String type) {
        List<Message> out = new ArrayList<>();
        for (Message m : s.data.social.messages) {
            if (u.uid.equals(m.uid) && (type == null || type.equals(m.type))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((Message m) -> m.addtime).reversed());
        return out;
    }

    private static int unread(List<Message> list) {
        int n = 0;
        for (Message m : list) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    /** The categories with their unread count and latest message. */
    private static Reply categories(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Category c : s.data.social.categories) {
            List<Message> ms = messagesOf(s, u, c.type);
            list.add(Reply.obj("type", c.type, "name", c.name, "content", ms.isEmpty() ? "" : ms.get(0).title,
                    "num", String.valueOf(unread(ms))));
        }
        return Reply.ok(Reply.obj("list", list));
    }

    private static Reply total(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        return Reply.ok(Reply.obj("total_num", String.valueOf(unread(messagesOf(s, u, null)))));
    }

    private static Reply messages(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        return Reply.ok(page(r, messagesOf(s, u, r.p("type")), "list", m -> {
            Store.User from = s.user(m.from_user);
            return Reply.obj("id", m.id, "from_user", m.from_user, "type", m.type, "title", m.title,
                    "nick_name", from == null ? null : from.nick_name, "avatar", from == null ? null : s.pic(from.avatar),
                    "image_url", s.pic(m.image_url), "content", m.content, "content_two", m.content_two,
                    "addtime", m.addtime, "ext", m.ext, "is_read", m.read ? "1" : "0");
        }));
    }

    /** operate_type 0 marks the user's message read, 1 deletes it. */
    private static Reply read(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        Message m = Store.byId(messagesOf(s, u, null), r.p("id"), x -> x.id);
        if (m == null) {
            return Reply.fail(0, "消息不存在");
        }
        if ("1".equals(r.p("operate_type"))) {
            s.data.social.messages.remove(m);
        } else {
            m.read = true;
        }
        return Reply.ok(Reply.obj("id", m.id));
    }

    private static Reply deleteAll(Store s, Request r) {
        Store.User u = s.viewer(r);
        if (u == null) {
            return Reply.fail(0, "请先登录");
        }
        List<Message> gone = messagesOf(s, u, r.p("origin_type"));
        s.data.social.messages.removeAll(gone);
        return Reply.ok(Reply.obj("num", gone.size()));
    }
}
