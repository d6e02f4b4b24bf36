package shopserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in shop's state, in memory: seeded from shop-data.json (classpath resource beside this
 * class, else the file stubs/server/shopserver/shop-data.json, or the path in the system property
 * shopserver.data), then changed by the requests (sessions, carts, devices). Handlers run one at a
 * time under the store's lock (see ShopServer).
 */
final class Store {

    // ---- the data file ------------------------------------------------------------------------

    static final class Country {
        String id, name, pic, type, currency_symbol;
        double rate;
    }

    static final class Category {
        String id, name, pic, parent_id;
        int rank;
    }

    static final class Brand {
        String id, name, logo, country_id;
    }

    /** A warehouse the cart groups its lines by. */
    static final class Shop {
        String id, name, country_id;
        int sort;
    }

    static final class Sku {
        String goods_id, color, size, price, weight;
        int stock;
    }

    static final class Product {
        String id, name, brand_id, category_id, country_id, shop_id, image, market_price;
        boolean oversea, is_new, on_shelf = true;
        double tax_rate;
        int sold, limit_buy, max_buy;
        List<Sku> skus = new ArrayList<>();
    }

    /** A cart line: one SKU, how many, and whether it is ticked for settlement. */
    static final class Line {
        String goods_id;
        int num;
        boolean checked = true;

        Line() {
        }

        Line(String goodsId, int num) {
            this.goods_id = goodsId;
            this.num = num;
        }
    }

    static final class Coupon {
        String id, name, amount, min_amount, end_time;
        boolean used;
    }

    static final class User {
        String uid, username, mobile, password, nick_name, avatar, signature, province, city, area, last_sign;
        int integral;
        List<String> follows = new ArrayList<>();
        List<Line> cart = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        /** The user's own shop tiles (amounts, titles) over the online parameter user_shop_info. */
        JsonObject shop = new JsonObject();
    }

    static final class Topic {
        String id, name, pic, desc, end_time;
        /** The prize products of a topic and the users who won them. */
        List<String> prize_goods = new ArrayList<>();
        List<String> prize_uids = new ArrayList<>();
    }

    static final class Tag {
        String id, cb_tag_id, name, image, desc;
    }

    /** A tag placed on a post picture, its position in thousandths of the picture's sides. */
    static final class PlacedTag {
        String tag_id, x, y, is_left;
    }

    static final class ShowImage {
        String image;
        List<PlacedTag> tags = new ArrayList<>();
    }

    /** A photo post of the square. */
    static final class Show {
        String id, uid, create_time, content;
        List<ShowImage> images = new ArrayList<>();
        List<String> topic_ids = new ArrayList<>();
        List<String> product_ids = new ArrayList<>();
        List<String> zan_uids = new ArrayList<>();
    }

    static final class Comment {
        String id, show_id, uid, reply_uid, content, create_time;
    }

    static final class Page {
        String title, text;
    }

    /** The whole data file. */
    static final class Data {
        JsonObject config, online, search, index, square;
        /** Addresses, gift cards and gift activities of the checkout (CheckoutApi; the ID cards are PerksApi's). */
        JsonObject checkout;
        /** ID cards, coupon codes, points, sign-in and the lucky draw (PerksApi). */
        JsonObject perks;
        Map<String, Page> pages = new LinkedHashMap<>();
        List<Country> countries = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Show> shows = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<JsonObject> ads = new ArrayList<>();
        /** The users' orders: seeded here, placed at checkout (CheckoutApi), listed and changed by OrdersApi. */
        List<OrdersApi.Order> orders = new ArrayList<>();
        List<OrdersApi.Booking> bookings = new ArrayList<>();
        List<JsonObject> red_pockets = new ArrayList<>();
        List<JsonObject> apps = new ArrayList<>();
        /** The photo editor's stickers (PhotoApi). */
        List<JsonObject> stickers = new ArrayList<>();
        List<JsonObject> regions = new ArrayList<>();
        /** Videos and live rooms; then what MediaApi keeps: shares, push bindings, page records. */
        JsonObject media;
        ProductApi.Page product_page = new ProductApi.Page();
        List<JsonObject> events = new ArrayList<>();
        SocialApi.Social social = new SocialApi.Social();
        List<JsonObject> continents = new ArrayList<>();
    }

    final Data data;

    // ---- state the requests change -------------------------------------------------------------

    /** session_id -> uid. */
    final Map<String, String> sessions = new HashMap<>();
    /** Carts of devices not logged in, by local_cart_id (the device id) or cart_id. */
    final Map<String, List<Line>> deviceCarts = new HashMap<>();
    /** What each device reported of itself (User_Save_user_device_info), by device_id. */
    final Map<String, Map<String, String>> devices = new HashMap<>();

    Store(Data data) {
        this.data = data;
    }

    static Store load() {
        try (Reader r = open()) {
            Data d = Reply.GSON.fromJson(r, Data.class);
            return new Store(d);
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json unreadable", e);
        }
    }

    private static Reader open() throws IOException {
        String prop = System.getProperty("shopserver.data");
        if (prop != null && new File(prop).isFile()) {
            return Files.newBufferedReader(new File(prop).toPath(), StandardCharsets.UTF_8);
        }
        InputStream in = Store.class.getResourceAsStream("shop-data.json");
        if (in != null) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        for (String path : new String[]{"stubs/server/shopserver/shop-data.json", "../stubs/server/shopserver/shop-data.json"}) {
            File f = new File(path);
            if (f.isFile()) {
                return Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("shop-data.json not found (classpath, stubs/server/shopserver/, -Dshopserver.data)");
    }

    // ---- look-ups ------------------------------------------------------------------------------

    static <T> T byId(List<T> list, String id, java.util.function.Function<T, String> key) {
        if (id == null) {
            return null;
        }
        for (T t : list) {
            if (id.equals(key.apply(t))) {
                return t;
            }
        }
        return null;
    }

    User user(String uid) {
        return byId(data.users, uid, u -> u.uid);
    }

    Product product(String id) {
        return byId(data.products, id, p -> p.id);
    }

    Country country(String id) {
        return byId(data.countries, id, c -> c.id);
    }

    Brand brand(String id) {
        return byId(data.brands, id, b -> b.id);
    }

    Shop shop(String id) {
        return byId(data.shops, id, s -> s.id);
    }

    Tag tag(String id) {
        return byId(data.tags, id, t -> t.id);
    }

    Topic topic(String id) {
        return byId(data.topics, id, t -> t.id);
    }

    /** The product a SKU belongs to, or null. */
    Product productOfSku(String goodsId) {
        for (Product p : data.products) {
            if (sku(p, goodsId) != null) {
                return p;
            }
        }
        return null;
    }

    static Sku sku(Product p, String goodsId) {
        return byId(p.skus, goodsId, s -> s.goods_id);
    }

    /** The logged-in user of the request, or null. */
    User viewer(Request r) {
        String s = r.session();
        return s.isEmpty() ? null : user(sessions.get(s));
    }

    /** Opens a session for the user. */
    String openSession(User u) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u.uid);
        return s;
    }

    static String cartIdOf(User u) {
        return "cart" + u.uid;
    }

    /**
     * The cart the request works on: the logged-in user's, else the device's (local_cart_id, else
     * cart_id); null when the request names none.
     */
    List<Line> cart(Request r) {
        User u = viewer(r);
        if (u != null) {
            return u.cart;
        }
        String key = !r.p("local_cart_id").isEmpty() ? r.p("local_cart_id") : r.p("cart_id");
        if (key.isEmpty()) {
            return null;
        }
        return deviceCarts.computeIfAbsent(key, k -> new ArrayList<>());
    }

    int fans(String uid) {
        int n = 0;
        for (User u : data.users) {
            if (u.follows.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    int showsOf(String uid) {
        int n = 0;
        for (Show s : data.shows) {
            if (uid.equals(s.uid)) {
                n++;
            }
        }
        return n;
    }

    List<Comment> commentsOf(String showId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : data.comments) {
            if (showId.equals(c.show_id)) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- values as the app reads them -----------------------------------------------------------

    /** A picture's address: names in the data file are served by /img/ (config image_base). */
    String pic(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return data.config.get("image_base").getAsString() + name + ".png";
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The lowest SKU price of a product. */
    static BigDecimal price(Product p) {
        BigDecimal min = null;
        for (Sku s : p.skus) {
            BigDecimal v = money(s.price);
            if (min == null || v.compareTo(min) < 0) {
                min = v;
            }
        }
        return min == null ? BigDecimal.ZERO.setScale(2) : min;
    }

    static int stock(Product p) {
        int n = 0;
        for (Sku s : p.skus) {
            n += Math.max(0, s.stock);
        }
        return n;
    }

    /** A product as the lists give it (ProductBean). */
    JsonObject productBean(Product p) {
        Country c = country(p.country_id);
        Shop shop = shop(p.shop_id);
        String currency = null;
        if (c != null && c.rate > 0 && c.currency_symbol != null) {
            currency = money(money(p.market_price).multiply(BigDecimal.valueOf(c.rate)).setScale(0, RoundingMode.HALF_UP));
            currency = currency.substring(0, currency.indexOf('.'));
        }
        String refer = c == null ? null : c.name + (shop == null ? "" : " | " + shop.name);
        return Reply.obj(
                "product_id", p.id,
                "name", p.name,
                "image_url", pic(p.image),
                "image_url_250", pic(p.image),
                "store_price", money(price(p)),
                "market_price", money(money(p.market_price)),
                "currency_market_price", currency,
                "currency_symbol", currency == null ? null : c.currency_symbol,
                "is_oversea", p.oversea ? "1" : "0",
                "is_nostock", stock(p) > 0 ? "0" : "1",
                "sellcountry_info", c == null ? null : c.name,
                "is_new", p.is_new ? "1" : "0",
                "refer_text_url", refer);
    }

    /** A user as others see them (avatar, name, counters, whether the viewer follows them). */
    JsonObject userBean(User u, User viewer) {
        return Reply.obj(
                "uid", u.uid,
                "nick_name", u.nick_name,
                "avatar", pic(u.avatar),
                "big_avatar", pic(u.avatar),
                "personal_signature", u.signature,
                "province", u.province,
                "city", u.city,
                "area", u.area,
                "is_focus", viewer != null && viewer.follows.contains(u.uid) ? "1" : "0",
                "attention", viewer != null && viewer.follows.contains(u.uid) ? "1" : "0",
                "count_focus", String.valueOf(u.follows.size()),
                "count_fans", String.valueOf(fans(u.uid)),
                "count_show", String.valueOf(showsOf(u.uid)));
    }
}
