/*
 * Part of the stand-in for the app's backend (see StubServer): the in-memory state, seeded from
 * seed.json, and one method per job. Every answer is computed from the request and this state.
 * JSON keys are the field names of the app's data classes (cn.valnovex.strive.http.resp.data).
 * Money: cash in fen (1/100 yuan); red coins (hongbi) are whole coins. Times are epoch-ms strings.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * All tables are plain collections with no locking, changed in place by the job methods. Within
 * this class only the constructor calls drawDue, so a period that fills during a job stays in
 * status 4 until drawDue runs again.
 */
public class Store {

    /** Reads and writes the JSON: numbers as Long (or Double), nulls written, no HTML escapes. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    /** A failed job: answered as {"status":status,"msg":msg,"data":null}. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The error number the answer carries: 2 for a bad or missing parameter, 3 for something
         * not found, 5 for a step the period or order state forbids. 6 to 14 mark single cases,
         * such as a wrong code (6) or too little money (12).
         */
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: its path, its decoded parameters, its raw body and the signed-in user. */
    public static class Req {
        String path;
        Map<String, String> p = new HashMap<>();
        String body = "";
        User user;

        /**
         * Null only when the parameter is absent; an all-space value comes back as "".
         */
        String str(String k) {
            String v = p.get(k);
            return v == null ? null : v.trim();
        }

        /**
         * Also rejects a value that is blank after trimming, with status 2.
         */
        String need(String k) {
            String v = str(k);
            if (v == null || v.isEmpty()) {
                throw new Fail(2, "缺少参数 " + k);
            }
            return v;
        }

        /**
         * Absent or blank gives def. Text that is not a whole number, e.g. "12a", fails with
         * status 2 instead of falling back.
         */
        long lng(String k, long def) {
            String v = str(k);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(2, "参数 " + k + " 不是数字: " + v);
            }
        }

        long needLong(String k) {
            // Called first so that a missing parameter fails as missing; lng's default 0 is then
            // never returned.
            need(k);
            return lng(k, 0);
        }
    }

    static class User {
        long id;
        String phone, password, nick_name, headimgurl, token, area, ip;
        String email = "", real_name = "";   // bound Alipay account
        /**
         * cash is in fen and hongbi in whole coins. vipExpire is epoch ms, and 0 means never a
         * VIP, since isVip needs it to lie after now.
         */
        long cash, hongbi, vipExpire;
        /**
         * Highest level bought; wealth and person report it only while isVip holds, and then as at
         * least 1.
         */
        int vipLevel;
        /**
         * Days signed in, as yyyyMMdd strings in the server's time zone; the set makes a second
         * sign-in on the same day fail.
         */
        Set<String> signDays = new HashSet<>();
        /**
         * True once the first-share bonus is paid, so each user gets it only once.
         */
        boolean shared;
        /**
         * Friend ids in the order they were added, kept both ways by befriend; friends() pages in
         * this order.
         */
        Set<Long> friends = new LinkedHashSet<>();
    }

    static class Category {
        long id;
        String title, icon_url;
        /**
         * A ten-zone category's list also takes every running period of an is_ten product,
         * whatever that product's category.
         */
        boolean tenZone;
    }

    static class Product {
        /**
         * total_part is the parts per period; price is the list price in fen, which defaults to
         * 100 fen per part.
         */
        long id, total_part, price, article_id;
        String title, desc, icon_url;
        List<String> images = new ArrayList<>();
        /**
         * type 0 is bought, 1 is free to claim and 2 is free for VIPs only. free_limit caps claims
         * per user and period. seq counts the periods opened so far and goes into the period id.
         */
        int category, is_ten, is_vip, is_discount, type, free_limit, seq;
        /**
         * A full period of an inactive product opens no next period.
         */
        boolean active = true;
    }

    static class Join {
        long id, user_id, parts, time;
        Period period;
        /**
         * One code per part, numbered consecutively from 10000001 within the period.
         */
        List<String> codes = new ArrayList<>();
    }

    static class Period {
        /**
         * id is product id * 1000 + seq. next_id stays 0 until the period fills. drawAt is the
         * time from which drawDue may draw it.
         */
        long id, now_part, start_time, publish_time, next_id, drawAt;
        Product p;
        int status = 2;   // 2 running, 4 full and waiting for its draw at drawAt (开奖中), 3 drawn
        List<Join> joins = new ArrayList<>();
        /**
         * The join holding luck_code; null until the draw.
         */
        Join winner;
        String luck_code;
        /**
         * The winner's progress: 2 after the draw (no address yet), 0 once confirmAddress has run,
         * 1 once a show exists.
         */
        int sunState;
        /**
         * Whether award has announced this win; the seed may leave it false so that the first
         * award call returns it.
         */
        boolean notified;
        String consignee_name, consignee_phone, consignee_address;
    }

    static class CartItem {
        long id, user_id, product_id;
        long num;
    }

    static class Order {
        String order_no, title;
        long user_id, total_hongbi, real_score, days;
        long goods_id, coupon_id, total_score;   // mall orders: goods, coupon used, price before it
        int kind, status, month, level;         // kind 0 夺宝, 1 VIP, 2 mall; status 0 unpaid, 1 paid, 2 failed or cancelled
        List<long[]> items = new ArrayList<>();   // {product_id, yydb_id, num}
        /**
         * Parts actually joined per period, which can be fewer than ordered when a period was
         * nearly full.
         */
        List<long[]> done = new ArrayList<>();    // {yydb_id, parts} once paid
    }

    static class Show {
        long id, user_id, time;
        Period period;
        String title, comment;
        List<String> images = new ArrayList<>();
        /**
         * Ids of the users who liked the show; like toggles membership, and up_count is the set's
         * size.
         */
        Set<Long> ups = new LinkedHashSet<>();
    }

    static class Record {
        long id, user_id, score, time, from_user;
        /**
         * 0 for cash and 1 for red coins, as pay, rob, withdraw and the bonuses call record.
         */
        int kind;
        /**
         * Every record is SUCCEED except a withdrawal, which withdraw sets to WAIT.
         */
        String desc, icon, state = "SUCCEED";
    }

    static class SysMsg {
        /**
         * user_id 0 makes the message show for every user (see sysOf).
         */
        long id, user_id, time;
        int type;
        String title, content, img_url, ad_url;
    }

    static class QhbMsg {
        long id, from, to, luck_id, time;
        /**
         * 0 means a packet was sent, 1 that it was claimed.
         */
        int type;
        String content;
    }

    static class Packet {
        /**
         * score is cash in fen; claimed lets a packet pay out only once.
         */
        long luck_id, from, to, score;
        String content;
        boolean claimed;
    }

    static class Round {
        /**
         * balance is what is left to hand out; each grab pays between min and max, and never more
         * than balance.
         */
        long luck_id, start, end, balance, min, max;
        // score_type 1 pays red coins: the grab dialog says so, but the round screen shows every pool and prize
        // in yuan (its data has no type), so the seeded rounds pay cash
        int score_type, vip_bonus;
        /**
         * Only labels and default scores for the three prize slots on the red-packet page; grabs
         * never read them.
         */
        List<Map<String, Object>> prizes = new ArrayList<>();
        Map<Long, long[]> robs = new LinkedHashMap<>();   // user -> {score, prize_score, time}
    }

    static class Address {
        long id, user_id;
        /**
         * 1 marks the default address; fillAddress clears the user's other defaults when one is
         * set to 1.
         */
        int is_default;
        String contacts, phone, area, address;
    }

    static class Coupon {
        long id, user_id, score, start, end, min;   // min: the goods' price (fen) the coupon needs
        /**
         * 0 unused, 1 held by an order or used; couponList reports an unused coupon past its end
         * as 2.
         */
        int status;
        String title, desc;
    }

    /** A red-coin mall item; x_price in fen, jd_price the shop's price in yuan (type 0 京东, 1 淘宝). */
    static class Goods {
        long id, x_price;
        int type;
        String title, icon, jd_price, desc;
    }

    static class Present {
        long id, user_id, time, yydb_id;
        int status;
        String title, icon, code;
    }

    /**
     * Seed times are offsets from this moment, so a restart shifts every seeded time along with
     * it.
     */
    final long started = System.currentTimeMillis();
    Map<String, Object> seed;
    Map<String, Object> config;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Category> categories = new LinkedHashMap<>();
    final Map<Long, Product> products = new LinkedHashMap<>();
    final Map<Long, Period> periods = new LinkedHashMap<>();
    final List<CartItem> cart = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Show> shows = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();
    final List<QhbMsg> qhbMsgs = new ArrayList<>();
    final Map<Long, Packet> packets = new LinkedHashMap<>();
    final Map<Long, Round> rounds = new LinkedHashMap<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Present> presents = new ArrayList<>();
    final Map<Long, Goods> goods = new LinkedHashMap<>();
    final List<Map<String, Object>> complaints = new ArrayList<>();
    final Map<Long, String[]> verifyCodes = new HashMap<>();   // id -> {phone, code}
    /**
     * Keyword to the number of times it was searched, in first-searched order; hotWords ranks
     * keywords by this count.
     */
    final Map<String, Integer> searches = new LinkedHashMap<>();
    /**
     * One counter for join, show, record, message, coupon, address, packet and verify-code ids,
     * and for order suffixes and upload names. Ids therefore never repeat across kinds, and a
     * newer object always has a larger id, which cursor paging and the id sorts rely on.
     */
    long nextId = 1;
    /** From a period filling to its draw, ms (seed config draw_delay_seconds; tests may change it). */
    long drawDelay;
    /**
     * Used only for login tokens and verify codes; draws and grabs do not use it, which keeps them
     * repeatable.
     */
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ seed

    Store(Path seedFile) throws Exception {
        // Parsed without a target class: objects become maps, arrays become lists, and whole
        // numbers become Long under the LONG_OR_DOUBLE policy, which is what num expects.
        seed = asMap(GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Object.class));
        config = asMap(seed.get("config"));
        // e.g. draw_delay_seconds 5 → 5000 ms; 5 is also the default.
        drawDelay = cfg("draw_delay_seconds", 5) * 1000;
        // One fixed moment for the whole seed, so all the relative times line up.
        long now = started;
        // Users come first because friends, joins, shows and packets below look users up by id.
        for (Map<String, Object> m : maps(seed.get("users"))) {
            User u = new User();
            u.id = num(m, "id", 0);
            u.phone = str(m, "phone", "");
            u.password = str(m, "password", "");
            u.nick_name = str(m, "nick_name", "用户" + u.id);
            u.headimgurl = str(m, "headimgurl", "");
            u.area = str(m, "area", "");
            u.ip = str(m, "ip", "");
            users.put(u.id, u);
        }
        for (Map<String, Object> m : maps(seed.get("categories"))) {
            Category c = new Category();
            c.id = num(m, "id", 0);
            c.title = str(m, "title", "");
            c.icon_url = str(m, "icon_url", "");
            c.tenZone = Boolean.TRUE.equals(m.get("ten_zone"));
            categories.put(c.id, c);
        }
        for (Map<String, Object> m : maps(seed.get("friends"))) {
            befriend(num(m, "a", 0), num(m, "b", 0));
        }
        for (Map<String, Object> m : maps(seed.get("products"))) {
            Product p = new Product();
            p.id = num(m, "id", 0);
            p.title = str(m, "title", "");
            p.desc = str(m, "desc", "");
            p.icon_url = str(m, "icon_url", "");
            for (Object o : list(m.get("image_url"))) {
                p.images.add(String.valueOf(o));
            }
            if (p.images.isEmpty()) {
                p.images.add(p.icon_url);
            }
            p.category = (int) num(m, "category", 0);
            p.total_part = num(m, "total_part", 100);
            // Default price is 100 fen per part, e.g. 100 parts → 10000.
            p.price = num(m, "price", p.total_part * 100);
            p.is_ten = (int) num(m, "is_ten", 0);
            p.is_vip = (int) num(m, "is_vip", 0);
            p.is_discount = (int) num(m, "is_discount", 0);
            p.type = (int) num(m, "type", 0);
            p.free_limit = (int) num(m, "free_limit", 1);
            p.article_id = num(m, "article_id", p.id);
            products.put(p.id, p);
            // The first period starts started_minutes_ago before startup, 600 minutes by default.
            Period cur = newPeriod(p, now - num(m, "started_minutes_ago", 600) * 60000L);
            // Each entry of "rounds" holds the joins of one period; a period that fills draws its
            // winner and opens the next one, as it does live.
            for (Object round : list(m.get("rounds"))) {
                Map<String, Object> r = asMap(round);
                for (Map<String, Object> j : maps(r.get("joins"))) {
                    // An id missing from users gives null, and join then adds nothing.
                    User u = users.get(num(j, "user_id", 0));
                    long time = now - num(j, "minutes_ago", 60) * 60000L;
                    // Seeded joins go through join like live ones, so their ids and codes come
                    // from the same counters.
                    join(cur, u, num(j, "parts", 1), time, null);
                }
                // Overrides the drawAt that join set when the period filled. A negative offset
                // makes the draw due now; a positive one keeps the period waiting in status 4
                // after startup.
                if (r.containsKey("draw_offset_min")) {
                    cur.drawAt = now + num(r, "draw_offset_min", 0) * 60000L;
                }
                // Draws every due period, each published at its own drawAt. With the default
                // minutes_ago and the short delay, a full period is already due.
                drawDue();
                if (cur.status == 3) {
                    cur.notified = !Boolean.FALSE.equals(r.get("notified"));
                    cur.sunState = (int) num(r, "is_the_sun", 2);
                }
                // A period that filled (status 4 or 3) hands over to the one join opened, so the
                // next round fills that period. A round that did not fill leaves the next round's
                // joins to add to the same period.
                if (cur.status != 2) {
                    cur = periods.get(cur.next_id);
                }
            }
        }
        for (Map<String, Object> m : maps(seed.get("shows"))) {
            Period per = periods.get(num(m, "yydb_id", 0));
            // A show must belong to a drawn period, because the show's user is the period's
            // winner.
            if (per == null || per.winner == null) {
                throw new IllegalArgumentException("seed show for an undrawn period: " + m);
            }
            Show s = new Show();
            s.id = nextId++;
            s.user_id = per.winner.user_id;
            s.period = per;
            s.title = str(m, "title", per.p.title);
            s.comment = str(m, "comment", "");
            s.time = now - num(m, "minutes_ago", 30) * 60000L;
            for (Object o : list(m.get("images"))) {
                s.images.add(String.valueOf(o));
            }
            for (Object o : list(m.get("ups"))) {
                s.ups.add(((Number) o).longValue());
            }
            // Marks the win as shown, so addShow refuses a second show for it.
            per.sunState = 1;
            shows.add(s);
        }
        for (Map<String, Object> m : maps(seed.get("sys_msgs"))) {
            sysMsg(num(m, "user_id", 0), (int) num(m, "type", 1), str(m, "title", ""), str(m, "content", ""),
                    str(m, "img_url", ""), str(m, "ad_url", ""), now - num(m, "minutes_ago", 60) * 60000L);
        }
        for (Map<String, Object> m : maps(seed.get("packets"))) {
            // pay false leaves the sender's cash untouched; an unknown sender or receiver stops
            // startup with Fail 3.
            sendPacket(users.get(num(m, "from", 0)), num(m, "to", 0), num(m, "score", 100),
                    str(m, "content", "恭喜发财"), now - num(m, "minutes_ago", 60) * 60000L, false);
        }
        for (Map<String, Object> m : maps(seed.get("luck_rounds"))) {
            Round r = new Round();
            r.luck_id = num(m, "luck_id", 0);
            // Round times are offsets from startup, so a round with start_offset_min 0 is open at
            // once.
            r.start = now + num(m, "start_offset_min", 0) * 60000L;
            r.end = now + num(m, "end_offset_min", 60) * 60000L;
            r.balance = num(m, "balance", 10000);
            r.min = num(m, "min", 1);
            r.max = num(m, "max", 100);
            r.score_type = (int) num(m, "score_type", 0);
            r.vip_bonus = (int) num(m, "vip_bonus_percent", 0);
            r.prizes = maps(m.get("prizes"));
            rounds.put(r.luck_id, r);
        }
        for (Map<String, Object> m : maps(seed.get("coupons"))) {
            Coupon c = new Coupon();
            c.id = nextId++;
            c.user_id = num(m, "user_id", 0);
            c.title = str(m, "title", "");
            c.desc = str(m, "desc", "");
            c.score = num(m, "score", 100);
            c.min = num(m, "min", 0);
            c.start = now;
            // Days to ms, 30 days by default.
            c.end = now + num(m, "days", 30) * 86400000L;
            coupons.add(c);
        }
        for (Map<String, Object> m : maps(seed.get("presents"))) {
            Present pr = new Present();
            pr.id = nextId++;
            pr.user_id = num(m, "user_id", 0);
            pr.title = str(m, "title", "");
            pr.icon = str(m, "icon", "");
            pr.code = str(m, "code", "");
            pr.yydb_id = num(m, "yydb_id", 0);
            pr.time = now - num(m, "minutes_ago", 60) * 60000L;
            presents.add(pr);
        }
        for (Map<String, Object> m : maps(seed.get("mall_goods"))) {
            Goods g = new Goods();
            g.id = num(m, "goods_id", 0);
            g.title = str(m, "title", "");
            g.icon = str(m, "icon", "");
            g.x_price = num(m, "x_price", 100);
            // The default shop price comes from the fen price, e.g. 2990 → "29.9".
            g.jd_price = str(m, "jd_price", String.valueOf(g.x_price / 100.0));
            g.type = (int) num(m, "type", 0);
            g.desc = str(m, "desc", "");
            goods.put(g.id, g);
        }
        for (Map<String, Object> m : maps(seed.get("addresses"))) {
            Address a = new Address();
            // Seeded addresses skip fillAddress, so one user may end up with more than one
            // default.
            a.id = nextId++;
            a.user_id = num(m, "user_id", 0);
            a.contacts = str(m, "contacts", "");
            a.phone = str(m, "phone", "");
            a.area = str(m, "area", "");
            a.address = str(m, "address", "");
            a.is_default = (int) num(m, "is_default", 0);
            addresses.add(a);
        }
    }

    /**
     * Anything that is not a map, null included, becomes a fresh empty map, so a missing seed
     * section reads as empty.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /**
     * Same as asMap, for lists.
     */
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /**
     * Entries that are not maps become empty maps, so all their fields take defaults.
     */
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object x : list(o)) {
            l.add(asMap(x));
        }
        return l;
    }

    /**
     * Numbers become text, e.g. Long 5 → "5"; only a missing key or a JSON null gives def.
     */
    static String str(Map<String, Object> m, String k, String def) {
        Object v = m.get(k);
        return v == null ? def : String.valueOf(v);
    }

    /**
     * Only a JSON number counts: a numeric string such as "5" gives def, and a Double is cut to
     * its whole part.
     */
    static long num(Map<String, Object> m, String k, long def) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    long cfg(String k, long def) {
        return num(config, k, def);
    }

    /**
     * Builds an ordered map from key, value pairs, so JSON fields keep this order; a trailing key
     * with no value is dropped.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            r.put((String) kv[k], kv[k + 1]);
        }
        return r;
    }

    /**
     * For consignee fields, which stay null until confirmAddress.
     */
    static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * 0 means unset (e.g. publish_time before the draw) and is sent as "".
     */
    static String t(long ms) {
        return ms == 0 ? "" : String.valueOf(ms);
    }

    /**
     * Wall clock on every call, so two calls within one job may differ.
     */
    long now() {
        return System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ shared rules

    User userOf(Req r) {
        // A signed-in user always wins over a user_id parameter.
        if (r.user != null) {
            return r.user;
        }
        // Without user_id the id is 0, which fails unless the seed has a user 0.
        long id = r.lng("user_id", 0);
        User u = users.get(id);
        if (u == null) {
            throw new Fail(3, "用户不存在: " + id);
        }
        return u;
    }

    /**
     * Unlike userOf this never fails: an absent or bad user_id gives 0, used where the viewer is
     * optional.
     */
    long viewerId(Req r) {
        if (r.user != null) {
            return r.user.id;
        }
        String v = r.str("user_id");
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Strictly after now, so a membership ends at its vipExpire.
     */
    boolean isVip(User u) {
        return u.vipExpire > now();
    }

    /**
     * Linear scan. join opens a new period only when the last one fills, so a product has at most
     * one running period, or none once a full period opened no successor.
     */
    Period running(Product p) {
        for (Period per : periods.values()) {
            if (per.p == p && per.status == 2) {
                return per;
            }
        }
        return null;
    }

    /**
     * yydb_id is required; a period of any status is returned, so callers check the status
     * themselves.
     */
    Period period(Req r) {
        long id = r.needLong("yydb_id");
        Period per = periods.get(id);
        if (per == null) {
            throw new Fail(3, "没有这一期: " + id);
        }
        return per;
    }

    Product product(long id) {
        Product p = products.get(id);
        if (p == null) {
            throw new Fail(3, "没有这个商品: " + id);
        }
        return p;
    }

    /**
     * e.g. product 12's third period gets id 12003.
     */
    Period newPeriod(Product p, long start) {
        Period per = new Period();
        p.seq++;
        per.id = p.id * 1000 + p.seq;
        per.p = p;
        per.start_time = start;
        periods.put(per.id, per);
        return per;
    }

    /** Adds parts (capped at what is left); a period that fills opens the next and waits for its draw. */
    long join(Period per, User u, long parts, long time, String orderNo) {
        // Checked before the null user, so an ended period fails even for an unknown user.
        if (per.status != 2) {
            throw new Fail(5, "这一期已经结束");
        }
        // Capped at what is left, e.g. total 100, 95 sold, 10 asked → 5 joined.
        long n = Math.min(parts, per.p.total_part - per.now_part);
        // Nothing is recorded for zero parts or an unknown user, and the 0 returned tells the
        // caller so.
        if (n <= 0 || u == null) {
            return 0;
        }
        Join j = new Join();
        j.id = nextId++;
        j.user_id = u.id;
        j.parts = n;
        j.time = time;
        j.period = per;
        for (long k = 0; k < n; k++) {
            // Codes continue after the parts already sold: with 95 sold, 5 new parts get 10000096
            // to 10000100.
            j.codes.add(String.valueOf(10000001 + per.now_part + k));
        }
        per.now_part += n;
        per.joins.add(j);
        // Full: the period waits drawDelay for its draw, and the next period opens at the same
        // moment, so buying can go on at once.
        if (per.now_part >= per.p.total_part) {
            per.status = 4;
            per.drawAt = time + drawDelay;
            if (per.p.active) {
                per.next_id = newPeriod(per.p, time).id;
            }
        }
        return n;
    }

    /** Draws each full period whose draw time has come (read lazily, before every request). */
    void drawDue() {
        for (Period per : new ArrayList<>(periods.values())) {
            if (per.status == 4 && per.drawAt <= now()) {
                // The draw is dated drawAt even when it runs late, so publish times do not depend
                // on when requests arrive.
                draw(per, per.drawAt);
            }
        }
    }

    /**
     * Winning code = 10000001 + (sum over the joins of id * 7919 + user_id * 31 + parts) mod total
     * parts. It depends only on the order of joins, so the seeded draws come out the same each start.
     */
    void draw(Period per, long time) {
        // e.g. 10 parts, all in join id 7 of user 2: sum = 7*7919 + 2*31 + 10 = 55505, and 55505
        // mod 10 = 5, so the code is 10000006.
        long sum = 0;
        for (Join j : per.joins) {
            sum += j.id * 7919 + j.user_id * 31 + j.parts;
        }
        String code = String.valueOf(10000001 + sum % per.p.total_part);
        // A full period's codes run from 10000001 to 10000000 + total_part, each exactly once, so
        // exactly one join holds the code.
        for (Join j : per.joins) {
            if (j.codes.contains(code)) {
                per.winner = j;
            }
        }
        per.luck_code = code;
        per.status = 3;
        per.publish_time = time;
        // The winner must now confirm an address (state 2) before showing.
        per.sunState = 2;
        User w = users.get(per.winner.user_id);
        // The notice is dated at the draw and links to fragment page 66, with the period id as the
        // third segment.
        sysMsg(w.id, 1, "中奖通知", "恭喜您获得第" + per.id + "期 " + per.p.title + "，请确认收货地址", "",
                "qiangJs:||fragment:66:" + per.id, time);
    }

    /**
     * Counts all of the user's parts in the period, over all joins.
     */
    long userParts(Period per, long userId) {
        long n = 0;
        for (Join j : per.joins) {
            if (j.user_id == userId) {
                n += j.parts;
            }
        }
        return n;
    }

    List<String> userCodes(Period per, long userId) {
        List<String> l = new ArrayList<>();
        for (Join j : per.joins) {
            if (j.user_id == userId) {
                l.addAll(j.codes);
            }
        }
        return l;
    }

    void record(User u, int kind, long score, String desc, long fromUser) {
        Record rec = new Record();
        rec.id = nextId++;
        rec.user_id = u.id;
        rec.kind = kind;
        rec.score = score;
        rec.desc = desc;
        rec.icon = "";
        rec.time = now();
        rec.from_user = fromUser;
        records.add(rec);
    }

    void sysMsg(long userId, int type, String title, String content, String img, String ad, long time) {
        SysMsg s = new SysMsg();
        s.id = nextId++;
        s.user_id = userId;
        s.type = type;
        s.title = title;
        s.content = content;
        s.img_url = img;
        s.ad_url = ad;
        s.time = time;
        sysMsgs.add(s);
    }

    /**
     * Unknown users and self-friendship are ignored, and the sets make a repeat a no-op.
     */
    void befriend(long a, long b) {
        User ua = users.get(a);
        User ub = users.get(b);
        if (ua != null && ub != null && a != b) {
            ua.friends.add(b);
            ub.friends.add(a);
        }
    }

    /** Pages a list: page from 1, len items; page -1 or len <= 0 gives everything. */
    static <T> List<T> page(List<T> all, Req r, int defLen) {
        // e.g. page 2, len 15 → items 15 to 29. Page 0 starts at 0 like page 1, and a page past
        // the end is an empty list.
        long page = r.lng("page", 1);
        long len = r.lng("len", defLen);
        // This returns the caller's own list, not a copy.
        if (page < 0 || len <= 0) {
            return all;
        }
        long from = Math.max(0, (page - 1) * len);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + len)));
    }

    /** Cursor paging, newest first: ids below cursor, at most |len| of them. */
    static <T> List<T> cursor(List<T> newestFirst, java.util.function.ToLongFunction<T> id, Req r, int defLen) {
        // The list must be sorted by id, descending. e.g. ids 9, 7, 4, 2 with cursor 7 and len 2
        // give 4 and 2. A negative len counts like a positive one, and len 0 gives nothing.
        long cur = r.lng("cursor", Long.MAX_VALUE);
        long len = Math.abs(r.lng("len", defLen));
        List<T> out = new ArrayList<>();
        for (T x : newestFirst) {
            if (id.applyAsLong(x) < cur && out.size() < len) {
                out.add(x);
            }
        }
        return out;
    }

    String newToken() {
        // 16 random bytes, each printed as two hex digits of its unsigned value (e.g. -1 → ff), so
        // 32 characters.
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ------------------------------------------------------------------ JSON shapes

    Map<String, Object> userInfo(User u) {
        // status and the third-party ids are fixed values; is_vip is worked out anew on each call.
        return m("id", u.id, "token", u.token, "phone", u.phone, "nick_name", u.nick_name,
                "headimgurl", u.headimgurl, "status", 0, "wx_openid", "", "qq", "", "weibo", "",
                "is_vip", isVip(u) ? 1 : 0, "account", m("email", u.email, "real_name", u.real_name));
    }

    Map<String, Object> friend(User u) {
        return m("id", u.id, "nick_name", u.nick_name, "headimgurl", u.headimgurl);
    }

    /**
     * null before the draw. parts counts all the winner's parts in the period, not only those of
     * the winning join.
     */
    Map<String, Object> winner(Period per) {
        if (per.winner == null) {
            return null;
        }
        User u = users.get(per.winner.user_id);
        return m("user_id", u.id, "nick_name", u.nick_name, "head_url", u.headimgurl, "area", u.area,
                "ip", u.ip, "yydb_code", per.luck_code, "parts", userParts(per, u.id));
    }

    /** A period in a list; the lists say 开奖中 with status 1, the detail (article) with 4. */
    Map<String, Object> listItem(Period per) {
        // product_id and period_no go out as text and the other ids as numbers; article() and
        // pastItem() change some of these.
        Product p = per.p;
        return m("id", per.id, "article_id", p.article_id, "total_part", p.total_part, "now_part", per.now_part,
                "yydb_id", per.id, "title", p.title, "desc", p.desc, "category", p.category, "is_vip", p.is_vip,
                "product_id", String.valueOf(p.id), "status", per.status == 4 ? 1 : per.status, "is_ten", p.is_ten,
                "is_discount", p.is_discount, "period_no", String.valueOf(per.id), "image_url", p.images,
                "icon_url", p.icon_url, "start_time", t(per.start_time), "publish_time", t(per.publish_time),
                "winner", winner(per));
    }

    /**
     * Reuses listItem and overrides four fields: product_id as a number, article_id as text, the
     * raw status (4 while waiting), and next_yydb_id, which is "0" until the period fills.
     */
    Map<String, Object> article(Period per) {
        Map<String, Object> a = listItem(per);
        a.put("product_id", per.p.id);
        a.put("type", per.p.type);
        a.put("status", per.status);
        a.put("article_id", String.valueOf(per.p.article_id));
        a.put("next_yydb_id", String.valueOf(per.next_id));
        return a;
    }

    /**
     * For a drawn period. h_price is 100 per part, e.g. 100 parts → "10000", shown beside the list
     * price x_price.
     */
    Map<String, Object> pastItem(Period per) {
        Map<String, Object> a = listItem(per);
        a.remove("id");
        a.put("product_id", per.p.id);
        a.put("detail_url", "http://static.app.example/pages/db-detail.html?yydb_id=" + per.id);
        a.put("x_price", String.valueOf(per.p.price));
        a.put("h_price", String.valueOf(per.p.total_part * 100));
        return a;
    }

    /**
     * luck_code is "" until the draw; u_part and yydb_code belong to the given user.
     */
    Map<String, Object> myYydb(Period per, long userId) {
        Product p = per.p;
        return m("product_id", String.valueOf(p.id), "icon", p.icon_url, "icon_url", p.icon_url,
                "total_part", p.total_part, "now_part", per.now_part, "luck_code", per.luck_code == null ? "" : per.luck_code,
                "status", per.status, "is_ten", p.is_ten, "winner", winner(per), "title", p.title,
                "u_part", userParts(per, userId), "user_id", userId, "yydb_code", userCodes(per, userId),
                "yydb_id", per.id, "publish_time", t(per.publish_time));
    }

    /**
     * Only for drawn periods, since it reads the winner's join.
     */
    Map<String, Object> selfWin(Period per) {
        return m("yydb_id", per.id, "yydb_title", per.p.title, "icon", per.p.icon_url,
                "yydb_code", userCodes(per, per.winner.user_id), "is_the_sun", per.sunState,
                "period_no", String.valueOf(per.id), "luck_code", per.luck_code,
                "u_part", userParts(per, per.winner.user_id), "publish_time", t(per.publish_time),
                "consignee_name", nz(per.consignee_name), "consignee_phone", nz(per.consignee_phone),
                "consignee_address", nz(per.consignee_address));
    }

    /**
     * is_up is for the viewer; viewer 0 matches no like unless a user 0 exists.
     */
    Map<String, Object> show(Show s, long viewer) {
        User u = users.get(s.user_id);
        return m("id", s.id, "period_no", String.valueOf(s.period.id), "title", s.title,
                "yydb_title", s.period.p.title, "is_up", s.ups.contains(viewer) ? 1 : 0, "user_id", u.id,
                "head_url", u.headimgurl, "nick_name", u.nick_name, "yydb_id", s.period.id,
                "create_time", t(s.time), "up_count", s.ups.size(), "comment", s.comment, "images", s.images,
                "is_vip", isVip(u) ? 1 : 0, "publish_time", t(s.period.publish_time));
    }

    /**
     * Needs a running period for the product. cartOf drops items without one first, so call this
     * only on items that cartOf or cartAdd returned.
     */
    Map<String, Object> cartData(CartItem c) {
        Product p = products.get(c.product_id);
        Period per = running(p);
        return m("id", c.id, "yydb_id", per.id, "product_id", p.id, "category", p.category, "is_ten", p.is_ten,
                "now_part", per.now_part, "total_part", p.total_part, "num", c.num, "icon", p.icon_url,
                "title", p.title);
    }

    Map<String, Object> recordData(Record rec) {
        // from_user 0 (rewards, grabs) is no user and is shown as the system.
        User f = users.get(rec.from_user);
        Map<String, Object> from = f == null ? m("id", rec.from_user, "nick_name", "系统", "headimgurl", "") : friend(f);
        return m("id", rec.id, "create_time", t(rec.time), "done_time", t(rec.time), "icon", rec.icon,
                "desc", rec.desc, "state", rec.state, "score", rec.score, "from_user", from);
    }

    Map<String, Object> sysMsgData(SysMsg s) {
        return m("id", s.id, "type", s.type, "title", s.title, "content", s.content, "img_url", s.img_url,
                "ad_url", s.ad_url, "create_time", t(s.time));
    }

    Map<String, Object> qhbMsgData(QhbMsg q) {
        User f = users.get(q.from);
        User to = users.get(q.to);
        // A missing user is sent as null rather than failing.
        return m("id", q.id, "type", q.type, "from_user_id", q.from, "to_user_id", q.to, "luck_id", q.luck_id,
                "content", q.content, "create_time", t(q.time), "from_user", f == null ? null : friend(f),
                "to_user", to == null ? null : friend(to));
    }

    Map<String, Object> location(Address a) {
        return m("id", a.id, "contacts", a.contacts, "phone", a.phone, "area", a.area, "address", a.address,
                "is_default", a.is_default);
    }

    Map<String, Object> indent(Order o) {
        // app is a label chosen by kind; mall orders use mallIndent instead.
        return m("order_no", o.order_no, "app", o.kind == 1 ? "VIP会员" : "一元夺宝", "total_hongbi", o.total_hongbi,
                "real_score", String.valueOf(o.real_score), "title", o.title);
    }

    Map<String, Object> payData(Order o) {
        // Lists what was actually joined, e.g. done {12003, 5} and {7001, 2} → total_num 7. A
        // failed order (status 2) reports 0, like an unpaid one.
        List<Object> detail = new ArrayList<>();
        long total = 0;
        for (long[] d : o.done) {
            Period per = periods.get(d[0]);
            detail.add(m("yydb_id", per.id, "icon", per.p.icon_url, "title", per.p.title, "num", d[1]));
            total += d[1];
        }
        return m("order_status", o.status == 1 ? 1 : 0, "total_num", total, "order_detail", detail);
    }

    // ------------------------------------------------------------------ account (user host)

    Object verifyCode(Req r) {
        String phone = r.need("phone");
        // Only 11 digits starting with 1 pass.
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(2, "手机号格式不对");
        }
        long id = nextId++;
        // %06d keeps leading zeros, e.g. 4217 → "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        // Each request adds a new entry, so a phone's earlier codes stay valid until used.
        verifyCodes.put(id, new String[] {phone, code});
        System.out.println("[stubserver] verify code for " + phone + ": " + code + " (id " + id + ")");
        // A real backend sends the code by SMS; this stand-in hands it back for tests and by hand.
        return m("verify_code_id", id, "verify_code", code);
    }

    /** Latest code issued to a phone (for tests), or null. */
    String lastCode(String phone) {
        String found = null;
        for (String[] v : verifyCodes.values()) {
            if (v[0].equals(phone)) {
                found = v[1];
            }
        }
        return found;
    }

    void checkCode(Req r, String phone) {
        // The code may come as verify_code or as code.
        String code = r.str("verify_code") != null ? r.str("verify_code") : r.str("code");
        // -1 when verify_code_id is absent. That matches no entry, so the phone and code pair is
        // searched for instead.
        String[] v = verifyCodes.get(r.lng("verify_code_id", -1));
        if (v == null) {
            for (String[] x : verifyCodes.values()) {
                if (x[0].equals(phone) && x[1].equals(code)) {
                    v = x;
                }
            }
        }
        // A known id paired with another phone or code also fails.
        if (v == null || !v[0].equals(phone) || !v[1].equals(code)) {
            throw new Fail(6, "验证码错误");
        }
        // Removes the matching entry, so each code works once.
        verifyCodes.values().remove(v);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            // The first user with that phone, in seed order.
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    Object loginPassword(Req r) {
        User u = byPhone(r.need("phone"));
        if (u == null || !u.password.equals(r.need("password"))) {
            throw new Fail(9, "手机号或密码错误");
        }
        // Each login makes a new token that replaces the old one, so checkTokenParam rejects the
        // earlier token.
        u.token = newToken();
        return userInfo(u);
    }

    Object changePassword(Req r) {
        User u = userOf(r);
        // The old password is checked before the new one's length.
        if (!u.password.equals(r.need("old_password"))) {
            throw new Fail(9, "原始密码错误");
        }
        String np = r.need("new_password");
        // 6 to 12 characters.
        if (np.length() < 6 || np.length() > 12) {
            throw new Fail(2, "密码为6到12位");
        }
        u.password = np;
        return null;
    }

    Object refreshUser(Req r) {
        return userInfo(userOf(r));
    }

    Object logout(Req r) {
        // With the token null, any token parameter now fails checkTokenParam.
        userOf(r).token = null;
        return null;
    }

    Object nickname(Req r) {
        User u = userOf(r);
        String n = r.need("nick_name");
        if (n.length() > 16) {
            throw new Fail(2, "昵称太长");
        }
        u.nick_name = n;
        return userInfo(u);
    }

    /** 绑定手机号: a new phone for the signed-in user, checked with the code sent to it. */
    Object bindPhone(Req r) {
        User u = userOf(r);
        String phone = r.need("phone");
        // The code is checked and used up before the conflict check, so a phone bound to another
        // account still costs the code.
        checkCode(r, phone);
        User other = byPhone(phone);
        // Rebinding the user's own phone passes.
        if (other != null && other != u) {
            throw new Fail(7, "该手机号已绑定其他账号");
        }
        u.phone = phone;
        return userInfo(u);
    }

    /** 绑定支付宝: the account (email or phone) and real name that withdrawals go to. */
    Object bindAlipay(Req r) {
        User u = userOf(r);
        String email = r.need("email");
        // real_name is read before anything is stored, so a missing email or real_name changes
        // nothing.
        u.real_name = r.need("real_name");
        u.email = email;
        return userInfo(u);
    }

    Object thirdParty(Req r) {
        throw new Fail(10, "第三方登录和绑定在本地替身服务器上不可用");
    }

    // ------------------------------------------------------------------ yydb home and lists

    Object yydbHome(Req r) {
        // Missing seed sections give empty lists.
        Map<String, Object> h = asMap(seed.get("yydb_home"));
        return m("banner", list(h.get("banner")), "icon", list(h.get("icon")), "tab", list(h.get("tab")));
    }

    Object spread(Req r) {
        return asMap(seed.get("spread"));
    }

    Object notices(Req r) {
        List<Object> l = new ArrayList<>();
        // finished() is newest first, so these are the 20 newest draws.
        for (Period per : finished()) {
            if (l.size() < 20) {
                l.add(m("nick_name", users.get(per.winner.user_id).nick_name, "content", per.p.title, "yydb_id", per.id));
            }
        }
        return l;
    }

    Object award(Req r) {
        // Anonymous viewers count as 0.
        long uid = viewerId(r);
        for (Period per : finished()) {
            // The newest win not yet announced. Marking it means each win is returned only once.
            if (per.winner.user_id == uid && !per.notified) {
                per.notified = true;
                return m("nick_name", users.get(uid).nick_name, "content", per.p.title, "yydb_id", per.id);
            }
        }
        // null once every win of the viewer has been announced.
        return null;
    }

    List<Period> runningAll() {
        List<Period> l = new ArrayList<>();
        // In period creation order.
        for (Period per : periods.values()) {
            if (per.status == 2) {
                l.add(per);
            }
        }
        return l;
    }

    List<Period> finished() {
        List<Period> l = new ArrayList<>();
        for (Period per : periods.values()) {
            if (per.status == 3) {
                l.add(per);
            }
        }
        // Newest draw first.
        l.sort(Comparator.comparingLong((Period x) -> x.publish_time).reversed());
        return l;
    }

    List<Object> items(List<Period> l, Req r, int defLen) {
        List<Object> out = new ArrayList<>();
        // Pages before shaping, so only the page is shaped.
        for (Period per : page(l, r, defLen)) {
            out.add(listItem(per));
        }
        return out;
    }

    /** 首页: running periods; order_by 0 = price low to high, 1 = high to low, none = closest to full. */
    Object listHome(Req r) {
        List<Period> l = runningAll();
        String ob = r.str("order_by");
        if ("0".equals(ob)) {
            // Sorts by total_part, the number of parts per period.
            l.sort(Comparator.comparingLong((Period x) -> x.p.total_part));
        } else if ("1".equals(ob)) {
            l.sort(Comparator.comparingLong((Period x) -> x.p.total_part).reversed());
        } else {
            // Fullest first, e.g. 80/100 (0.8) before 30/50 (0.6); ties keep creation order, since
            // List.sort is stable.
            l.sort(Comparator.comparingDouble((Period x) -> -(double) x.now_part / x.p.total_part));
        }
        return items(l, r, 16);
    }

    /** 最新: running periods, newest first. */
    Object listLatest(Req r) {
        List<Period> l = runningAll();
        // On the same start time, the higher period id comes first.
        l.sort(Comparator.comparingLong((Period x) -> x.start_time).reversed().thenComparing(x -> -x.id));
        return items(l, r, 16);
    }

    /** 最热 (repeat): running periods with the most parts sold first. */
    Object listRepeat(Req r) {
        List<Period> l = runningAll();
        l.sort(Comparator.comparingLong((Period x) -> -x.now_part));
        return items(l, r, 16);
    }

    /** 热门: running periods with the most distinct buyers first. */
    Object listHot(Req r) {
        List<Period> l = runningAll();
        // Distinct buyers, then parts sold, both descending.
        l.sort(Comparator.comparingLong((Period x) -> {
            Set<Long> s = new HashSet<>();
            for (Join j : x.joins) {
                s.add(j.user_id);
            }
            return -s.size();
        }).thenComparingLong(x -> -x.now_part));
        return items(l, r, 15);
    }

    /** 最新揭晓: the periods waiting for their draw, then the drawn ones, newest first. */
    Object listFinish(Req r) {
        // Waiting periods come first in creation order, then drawn ones newest first; one page can
        // span both.
        List<Period> l = new ArrayList<>();
        for (Period per : periods.values()) {
            if (per.status == 4) {
                l.add(per);
            }
        }
        l.addAll(finished());
        return items(l, r, 15);
    }

    Object listSub(Req r) {
        long cid = r.needLong("category");
        Category c = categories.get(cid);
        List<Period> l = new ArrayList<>();
        for (Period per : runningAll()) {
            // An unknown category id is not an error; then only the products' category field
            // matches.
            if (per.p.category == cid || (c != null && c.tenZone && per.p.is_ten == 1)) {
                l.add(per);
            }
        }
        return items(l, r, 15);
    }

    Object categoryList(Req r) {
        List<Object> l = new ArrayList<>();
        // 100 per page by default.
        for (Category c : page(new ArrayList<>(categories.values()), r, 100)) {
            l.add(m("id", c.id, "title", c.title, "icon_url", c.icon_url));
        }
        return l;
    }

    List<Period> matching(String kw) {
        List<Period> l = new ArrayList<>();
        for (Period per : runningAll()) {
            // Case-sensitive substring of title or description; running periods only.
            if (per.p.title.contains(kw) || per.p.desc.contains(kw)) {
                l.add(per);
            }
        }
        return l;
    }

    Object search(Req r) {
        String kw = r.need("keyword");
        // Counted before searching, so a search with no result still counts.
        searches.merge(kw, 1, Integer::sum);
        return items(matching(kw), r, 15);
    }

    Object hotWords(Req r) {
        List<String> l = new ArrayList<>();
        // Most searched first, dropping words that no longer match a running period; ties keep
        // first-searched order, since the stream sort is stable. Seed hot words fill in after,
        // with at most 10 in all.
        searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> {
                    if (!matching(e.getKey()).isEmpty()) {
                        l.add(e.getKey());
                    }
                });
        for (Object o : list(seed.get("hot_words"))) {
            if (!l.contains(String.valueOf(o))) {
                l.add(String.valueOf(o));
            }
        }
        return l.size() > 10 ? l.subList(0, 10) : l;
    }

    // ------------------------------------------------------------------ one period

    Object detail(Req r) {
        Period per = period(r);
        long uid = viewerId(r);
        // Viewer 0 holds no codes.
        List<String> codes = userCodes(per, uid);
        long codeNum = codes.size();
        if (per.p.type > 0) {
            // Free products report the claims left while the period runs, e.g. free_limit 1 with
            // one code → 0; after the period ends this is always 0.
            codeNum = per.status == 2 ? Math.max(0, per.p.free_limit - codes.size()) : 0;
        }
        return m("code", codes, "code_num", codeNum, "yydb_article", article(per));
    }

    Object participants(Req r) {
        Period per = period(r);
        List<Join> l = new ArrayList<>(per.joins);
        // Newest join first, as cursor needs.
        l.sort(Comparator.comparingLong((Join j) -> -j.id));
        // Days are grouped in the server's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> groups = new ArrayList<>();
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        for (Join j : cursor(l, x -> x.id, r, 20)) {
            User u = users.get(j.user_id);
            // Days appear in the order they are first met while walking the joins newest id first.
            byDay.computeIfAbsent(day.format(new Date(j.time)), k -> new ArrayList<>())
                    .add(m("id", j.id, "user_id", u.id, "nick_name", u.nick_name, "head_url", u.headimgurl,
                            "area", u.area, "ip", u.ip, "parts", j.parts, "join_time", t(j.time)));
        }
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) {
            groups.add(m("day", e.getKey(), "list", e.getValue()));
        }
        return m("start_time", t(per.start_time), "user_list", groups);
    }

    Object past(Req r) {
        Period per = period(r);
        List<Object> l = new ArrayList<>();
        // Every drawn period of the same product, including the asked period if it is drawn.
        for (Period x : page(finishedOf(per.p), r, 20)) {
            l.add(pastItem(x));
        }
        return l;
    }

    List<Period> finishedOf(Product p) {
        List<Period> l = new ArrayList<>();
        for (Period x : finished()) {
            if (x.p == p) {
                l.add(x);
            }
        }
        return l;
    }

    Map<String, Object> shareInfo(String title, String content, String url) {
        Map<String, Object> s = asMap(config.get("share"));
        // A null argument falls back to config.share; icon always comes from config.
        return m("title", title != null ? title : str(s, "title", ""), "content", content != null ? content : str(s, "content", ""),
                "url", url != null ? url : str(s, "url", ""), "icon", str(s, "icon", ""));
    }

    /** Response<String>: data is the share JSON as text. */
    Object shareYydb(Req r) {
        Period per = period(r);
        // Returned as a JSON string, so the answer's data is text holding JSON.
        return GSON.toJson(shareInfo(per.p.title, "一元就能夺宝：" + per.p.desc,
                "http://static.app.example/pages/db-detail.html?yydb_id=" + per.id + "&user_id=" + viewerId(r)));
    }

    Object shareApp(Req r) {
        long uid = viewerId(r);
        // Anonymous viewers get the plain share url; others get it with their user_id appended.
        return shareInfo(null, null, uid == 0 ? null : str(asMap(config.get("share")), "url", "") + "?user_id=" + uid);
    }

    Object freeJoin(Req r) {
        User u = userOf(r);
        Period per = period(r);
        // Checks run in this order: a bought product, VIP-only, then the per-user limit.
        if (per.p.type == 0) {
            throw new Fail(5, "这件商品不能免费领取");
        }
        if (per.p.type == 2 && !isVip(u)) {
            throw new Fail(5, "只有VIP才可以抢哦");
        }
        if (userParts(per, u.id) >= per.p.free_limit) {
            throw new Fail(5, "已经领取过了");
        }
        // join fails with status 5 when the period is no longer running.
        join(per, u, 1, now(), null);
        return m("code", userCodes(per, u.id));
    }

    // ------------------------------------------------------------------ users' records

    Object person(Req r) {
        long uid = r.needLong("user_id");
        User u = users.get(uid);
        if (u == null) {
            throw new Fail(3, "用户不存在: " + uid);
        }
        List<Object> hist = new ArrayList<>();
        for (Period per : page(joinedBy(uid), r, 15)) {
            hist.add(myYydb(per, uid));
        }
        // VIPs show at least level 1; everyone else shows 0.
        int level = isVip(u) ? Math.max(1, u.vipLevel) : 0;
        return m("user_info", m("user_id", u.id, "nick_name", u.nick_name, "head_url", u.headimgurl, "level", level),
                "yydb_history", hist);
    }

    List<Period> joinedBy(long uid) {
        List<Period> l = new ArrayList<>();
        for (Period per : periods.values()) {
            if (userParts(per, uid) > 0) {
                l.add(per);
            }
        }
        // Sorted by the user's latest join in each period, newest first.
        l.sort(Comparator.comparingLong((Period x) -> {
            long last = 0;
            for (Join j : x.joins) {
                if (j.user_id == uid) {
                    last = Math.max(last, j.time);
                }
            }
            return -last;
        }));
        return l;
    }

    Object history(Req r) {
        // The signed-in user wins; otherwise user_id is required.
        long uid = r.user != null ? r.user.id : r.needLong("user_id");
        List<Object> l = new ArrayList<>();
        for (Period per : page(joinedBy(uid), r, 10)) {
            l.add(myYydb(per, uid));
        }
        return l;
    }

    List<Period> winsOf(long uid) {
        List<Period> l = new ArrayList<>();
        for (Period per : finished()) {
            // In finished() order, so the newest win comes first.
            if (per.winner.user_id == uid) {
                l.add(per);
            }
        }
        return l;
    }

    Object wins(Req r) {
        long uid = r.user != null ? r.user.id : r.needLong("user_id");
        List<Object> l = new ArrayList<>();
        for (Period per : page(winsOf(uid), r, 20)) {
            l.add(selfWin(per));
        }
        return l;
    }

    Object confirmAddress(Req r) {
        User u = userOf(r);
        Period per = period(r);
        if (per.winner == null || per.winner.user_id != u.id) {
            throw new Fail(5, "这一期不是你中的奖");
        }
        // Only from state 2; once confirmed (0) or shown (1), this fails.
        if (per.sunState != 2) {
            throw new Fail(5, "收货地址已经确认过了");
        }
        per.consignee_name = r.need("consignee_name");
        per.consignee_phone = r.need("consignee_phone");
        per.consignee_address = r.need("consignee_address");
        // State 0 lets addShow accept a show.
        per.sunState = 0;
        return selfWin(per);
    }

    // ------------------------------------------------------------------ shared orders (晒单)

    List<Object> showList(Predicate<Show> keep, Req r, long viewer) {
        List<Show> l = new ArrayList<>();
        for (Show s : shows) {
            if (keep.test(s)) {
                l.add(s);
            }
        }
        // Newest show first.
        l.sort(Comparator.comparingLong((Show s) -> -s.time));
        List<Object> out = new ArrayList<>();
        for (Show s : page(l, r, 20)) {
            out.add(show(s, viewer));
        }
        return out;
    }

    Object shows(Req r) {
        return showList(s -> true, r, viewerId(r));
    }

    Object userShows(Req r) {
        long uid = r.needLong("user_id");
        // Likes are checked against me_id, not the signed-in user.
        return showList(s -> s.user_id == uid, r, r.lng("me_id", 0));
    }

    Object pastShows(Req r) {
        Period per = period(r);
        // All shows of the same product, whatever their period.
        return showList(s -> s.period.p == per.p, r, viewerId(r));
    }

    Object showDetail(Req r) {
        // show_id first, then id. With neither, id is 0 and the first show of yydb_id is returned.
        long id = r.lng("show_id", r.lng("id", 0));
        for (Show s : shows) {
            if (s.id == id || (id == 0 && s.period.id == r.lng("yydb_id", -1))) {
                return show(s, viewerId(r));
            }
        }
        throw new Fail(3, "没有这条晒单");
    }

    Object addShow(Req r) {
        User u = userOf(r);
        Period per = period(r);
        if (per.winner == null || per.winner.user_id != u.id) {
            throw new Fail(5, "只有中奖者才能晒单");
        }
        // Requires state 0: 2 means no address yet, and 1 means a show already exists.
        if (per.sunState == 2) {
            throw new Fail(5, "请先确认收货地址");
        }
        if (per.sunState == 1) {
            throw new Fail(5, "已经晒过单了");
        }
        Show s = new Show();
        s.id = nextId++;
        s.user_id = u.id;
        s.period = per;
        s.title = r.str("title") != null ? r.str("title") : per.p.title;
        s.comment = r.need("comment");
        s.time = now();
        String imgs = r.str("images") != null ? r.str("images") : r.str("image_url");
        if (imgs != null) {
            // Comma-separated with blanks dropped, e.g. "a.png, ,b.png" → a.png and b.png.
            for (String x : imgs.split(",")) {
                if (!x.trim().isEmpty()) {
                    s.images.add(x.trim());
                }
            }
        }
        shows.add(s);
        per.sunState = 1;
        return show(s, u.id);
    }

    Object like(Req r) {
        User u = userOf(r);
        long id = r.needLong("show_id");
        for (Show s : shows) {
            if (s.id == id) {
                // remove returns false when the user had not liked, and then the like is added.
                // e.g. 3 likes → 4, and a second call → 3.
                if (!s.ups.remove(u.id)) {
                    s.ups.add(u.id);
                }
                return m("is_up", s.ups.contains(u.id) ? 1 : 0, "up_count", s.ups.size());
            }
        }
        throw new Fail(3, "没有这条晒单");
    }

    // ------------------------------------------------------------------ cart

    List<CartItem> cartOf(long uid) {
        List<CartItem> l = new ArrayList<>();
        // Iterates a copy because it removes items whose product is gone or has no running period;
        // the cart drops them as a side effect.
        for (CartItem c : new ArrayList<>(cart)) {
            if (c.user_id == uid) {
                Product p = products.get(c.product_id);
                if (p == null || running(p) == null) {
                    cart.remove(c);
                } else {
                    l.add(c);
                }
            }
        }
        return l;
    }

    CartItem cartAdd(User u, Product p, long num) {
        Period per = running(p);
        if (per == null) {
            throw new Fail(5, "这件商品已经下架");
        }
        if (p.type > 0) {
            throw new Fail(5, "免费商品不能加入清单");
        }
        // Ten-part products go in steps of 10.
        long step = p.is_ten == 1 ? 10 : 1;
        long left = p.total_part - per.now_part;
        for (CartItem c : cartOf(u.id)) {
            if (c.product_id == p.id) {
                // An existing item grows by num, capped at what is left, e.g. 7 + 5 with 10 left →
                // 10; the step does not apply here.
                c.num = Math.min(left, c.num + num);
                return c;
            }
        }
        CartItem c = new CartItem();
        c.id = nextId++;
        c.user_id = u.id;
        c.product_id = p.id;
        // A new item holds at least one step, capped at what is left: is_ten, num 1, 100 left →
        // 10; with 4 left → 4.
        c.num = Math.max(Math.min(left, num), Math.min(left, step));
        cart.add(c);
        return c;
    }

    Object cartAdd(Req r) {
        User u = userOf(r);
        long num = r.lng("num", 1);
        // Checked before the product lookup.
        if (num <= 0) {
            throw new Fail(2, "数量不对");
        }
        return cartData(cartAdd(u, product(r.needLong("product_id")), num));
    }

    List<Object> cartDataOf(long uid) {
        List<Object> l = new ArrayList<>();
        for (CartItem c : cartOf(uid)) {
            l.add(cartData(c));
        }
        return l;
    }

    Object cartAddList(Req r) {
        User u = userOf(r);
        // Unknown, ended and free products are skipped silently. Each added product gets 10 parts
        // if it is a ten-part product, else 5.
        for (String s : r.need("product_id").split(",")) {
            if (!s.trim().isEmpty()) {
                Product p = products.get(Long.parseLong(s.trim()));
                if (p != null && running(p) != null && p.type == 0) {
                    cartAdd(u, p, p.is_ten == 1 ? 10 : 5);
                }
            }
        }
        return cartDataOf(u.id);
    }

    Object cartAddAll(Req r) {
        User u = userOf(r);
        List<Period> l;
        // A path ending /keyword selects by search keyword; otherwise by category.
        if (r.path.endsWith("/keyword")) {
            l = matching(r.need("keyword"));
        } else {
            // A fresh request with page -1, so listSub returns every match and the caller's paging
            // does not apply.
            Req q = new Req();
            q.p.put("category", r.need("category"));
            q.p.put("page", "-1");
            l = new ArrayList<>();
            for (Object o : (List<?>) listSub(q)) {
                // yydb_id holds the Long that listItem put there.
                l.add(periods.get((Long) asMap(o).get("yydb_id")));
            }
        }
        int n = 0;
        for (Period per : l) {
            // Free products are skipped; n counts only added ones, and zero fails.
            if (per.p.type == 0) {
                cartAdd(u, per.p, per.p.is_ten == 1 ? 10 : 5);
                n++;
            }
        }
        if (n == 0) {
            throw new Fail(5, "没有可以加入清单的商品");
        }
        return cartDataOf(u.id);
    }

    Object cartList(Req r) {
        List<Object> all = cartDataOf(userOf(r).id);
        // Pages the already shaped list.
        return page(all, r, 20);
    }

    Object cartDelete(Req r) {
        User u = userOf(r);
        Set<Long> ids = new HashSet<>();
        for (String s : r.need("edit_list").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(Long.parseLong(s.trim()));
            }
        }
        // edit_list holds product ids, not cart item ids.
        cart.removeIf(c -> c.user_id == u.id && ids.contains(c.product_id));
        return cartDataOf(u.id);
    }

    /** JSON body {user_id, edit_list:[{product_id,num}]}: apply the edits, then order the whole cart. */
    Object cartSubmit(Req r) {
        User u = userOf(r);
        Map<String, Object> body;
        try {
            body = asMap(GSON.fromJson(r.body.isEmpty() ? "{}" : r.body, Object.class));
        } catch (JsonParseException e) {
            throw new Fail(2, "请求体不是JSON: " + e.getMessage());
        }
        // A body user_id must match the signed-in user; the check is skipped when the body has
        // none.
        if (body.containsKey("user_id") && num(body, "user_id", -1) != u.id) {
            throw new Fail(8, "user_id 与签名不符");
        }
        List<CartItem> mine = cartOf(u.id);
        for (Map<String, Object> e : maps(body.get("edit_list"))) {
            for (CartItem c : mine) {
                // Edits for products not in the cart are ignored.
                if (c.product_id == num(e, "product_id", -1)) {
                    Period per = running(products.get(c.product_id));
                    // Clamped to 1 through what is left, e.g. num 0 → 1, and 500 with 40 left →
                    // 40; an edit without num keeps the count.
                    c.num = Math.max(1, Math.min(per.p.total_part - per.now_part, num(e, "num", c.num)));
                }
            }
        }
        // Checked after the edits, on the cart as cartOf found it.
        if (mine.isEmpty()) {
            throw new Fail(5, "清单是空的");
        }
        Order o = newOrder(u, 0);
        for (CartItem c : mine) {
            Period per = running(products.get(c.product_id));
            // Cart items stay until pay joins them.
            o.items.add(new long[] {c.product_id, per.id, c.num});
        }
        priceYydb(o);
        return indent(o);
    }

    Order newOrder(User u, int kind) {
        Order o = new Order();
        // yyyyMMddHHmmss of now plus the counter padded to six digits, e.g. id 42 → suffix 000042;
        // the counter keeps numbers unique within a second.
        o.order_no = String.format("%s%06d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), nextId++);
        o.user_id = u.id;
        o.kind = kind;
        // Registered unpaid (status 0).
        orders.put(o.order_no, o);
        return o;
    }

    void priceYydb(Order o) {
        long parts = 0;
        for (long[] it : o.items) {
            parts += it[2];
        }
        // Per part, 100 fen or hongbi_per_part coins (10 by default), e.g. 17 parts → 1700 fen or
        // 170 coins.
        o.real_score = parts * 100;
        o.total_hongbi = parts * cfg("hongbi_per_part", 10);
        // Needs at least one item.
        Product first = products.get(o.items.get(0)[0]);
        o.title = o.items.size() == 1 ? first.title : first.title + " 等" + o.items.size() + "件商品";
    }

    /** Order for one period (the detail page's 立即购买): yydb_id (or product_id), num. */
    Object buy(Req r) {
        User u = userOf(r);
        // yydb_id names the period; without it, the product's running period is used, which is
        // null when there is none.
        Period per = r.str("yydb_id") != null ? period(r) : running(product(r.needLong("product_id")));
        if (per == null || per.status != 2) {
            throw new Fail(5, "这一期已经结束");
        }
        if (per.p.type > 0) {
            throw new Fail(5, "免费商品请直接领取");
        }
        long num = r.needLong("num");
        // num must be from 1 through what is left.
        if (num <= 0 || num > per.p.total_part - per.now_part) {
            throw new Fail(2, "数量不对，最多还能买" + (per.p.total_part - per.now_part) + "人次");
        }
        Order o = newOrder(u, 0);
        o.items.add(new long[] {per.p.id, per.id, num});
        priceYydb(o);
        return indent(o);
    }

    Order order(Req r, User u) {
        Order o = orders.get(r.need("order_no"));
        // A null u (payOrder without a signed-in user) accepts any user's order.
        if (o == null || (u != null && o.user_id != u.id)) {
            throw new Fail(3, "没有这个订单");
        }
        return o;
    }

    /** Pays an order: payType 0 red coins, 1 cash balance, 2 Alipay, 3 WeChat (billing: left unpaid). */
    Object pay(Order o, int payType) {
        User u = users.get(o.user_id);
        // A paid order is refused before any other check.
        if (o.status == 1) {
            throw new Fail(11, "订单已经支付过了");
        }
        if (o.kind == 2) {
            throw new Fail(2, "商城订单请在商城支付");
        }
        if (payType == 2) {
            // Alipay and WeChat only get signing data back; the order stays unpaid and no balance
            // changes.
            String info = "partner=\"stub\"&out_trade_no=\"" + o.order_no + "\"&subject=\"" + o.title
                    + "\"&total_fee=\"" + o.real_score / 100.0 + "\"";
            return m("order_info", info, "sign", digest64(info), "sign_type", "RSA");
        }
        if (payType == 3) {
            return m("appid", "stub-app-id", "partnerid", "stub-partner", "prepayid", "stub-prepay-" + o.order_no,
                    "package", "Sign=WXPay", "_package", "Sign=WXPay", "noncestr", Long.toHexString(o.order_no.hashCode()),
                    "timestamp", String.valueOf(now() / 1000), "sign", "stubsign");
        }
        if (payType != 0 && payType != 1) {
            throw new Fail(2, "不支持的支付方式: " + payType);
        }
        boolean coins = payType == 0;
        // An order priced at 0 in one currency can only be paid in the other.
        if (coins && o.total_hongbi <= 0) {
            throw new Fail(12, "这个订单不能用红币支付");
        }
        if (!coins && o.real_score <= 0) {
            throw new Fail(12, "这个订单只能用红币支付");
        }
        long need = coins ? o.total_hongbi : o.real_score;
        // The full price must be held up front, even when fewer parts end up joined.
        if ((coins ? u.hongbi : u.cash) < need) {
            throw new Fail(12, coins ? "红币不足" : "余额不足");
        }
        long cost;
        if (o.kind == 1) {
            // Extends from the later of now and the current expiry, e.g. 10 days left plus a
            // 30-day order → 40 days from now; the level never drops.
            long base = Math.max(now(), u.vipExpire);
            u.vipExpire = base + o.days * 86400000L;
            u.vipLevel = Math.max(u.vipLevel, o.level);
            cost = need;
        } else {
            long parts = 0;
            for (long[] it : o.items) {
                Period per = periods.get(it[1]);
                // An item whose period has ended goes to the product's running period; with none,
                // the item is skipped.
                if (per.status != 2) {
                    per = running(products.get(it[0]));
                }
                if (per == null) {
                    continue;
                }
                long n = join(per, u, it[2], now(), o.order_no);
                if (n > 0) {
                    o.done.add(new long[] {per.id, n});
                    parts += n;
                }
                final long pid = it[0];
                // Each item that reached a period leaves the cart, whether or not parts were
                // joined.
                cart.removeIf(c -> c.user_id == u.id && c.product_id == pid);
            }
            if (parts == 0) {
                // Nothing joined: the order fails (status 2) and nothing is charged.
                o.status = 2;
                throw new Fail(5, "商品已经售完，未扣款");
            }
            // Charged for parts joined, not ordered: 10 ordered and 4 joined → 400 fen or 40
            // coins.
            cost = coins ? parts * cfg("hongbi_per_part", 10) : parts * 100;
        }
        if (coins) {
            u.hongbi -= cost;
        } else {
            u.cash -= cost;
        }
        record(u, coins ? 1 : 0, cost, "支付订单 " + o.title, u.id);
        o.status = 1;
        // VIP orders answer the new expiry; yydb orders answer the joined parts.
        return o.kind == 1 ? m("vip_expire", u.vipExpire) : payData(o);
    }

    /** 夺宝 order payment; pay_type as for pay(), red coins when absent. */
    Object payHongbi(Req r) {
        User u = userOf(r);
        // Red coins when pay_type is absent.
        return pay(order(r, u), (int) r.lng("pay_type", 0));
    }

    /** /v2/order/pay/hb signs {order_no, pay_type} with no user_id: the order names its user. */
    Object payOrder(Req r) {
        // r.user may be null here, and then order() accepts any user's order.
        return pay(order(r, r.user), (int) r.needLong("pay_type"));
    }

    Object orderResult(Req r) {
        User u = userOf(r);
        return payData(order(r, u));
    }

    /** Base64 of SHA-1: stands in for the billing service's signature (may hold '+', '/', '='). */
    static String digest64(String s) {
        try {
            // SHA-1 of the UTF-8 text, Base64 encoded.
            byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ wealth, records, VIP

    Object wealth(Req r) {
        User u = userOf(r);
        int level = isVip(u) ? Math.max(1, u.vipLevel) : 0;
        return m("level", level, "vip_expire", u.vipExpire,
                "score", List.of(m("score_type", 0, "score", u.cash), m("score_type", 1, "score", u.hongbi)));
    }

    Object records(Req r, int kind) {
        User u = userOf(r);
        List<Record> l = new ArrayList<>();
        for (Record rec : records) {
            if (rec.user_id == u.id && rec.kind == kind) {
                // Inserted at the front so the newest comes first, as cursor needs.
                l.add(0, rec);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Record rec : cursor(l, x -> x.id, r, 20)) {
            out.add(recordData(rec));
        }
        return out;
    }

    Object couponList(Req r) {
        User u = userOf(r);
        List<Object> l = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.user_id == u.id) {
                // A stored status other than 0 wins; an unused coupon past its end is reported as
                // 2.
                int status = c.status != 0 ? c.status : c.end < now() ? 2 : 0;
                l.add(m("id", c.id, "title", c.title, "desc", c.desc, "score", c.score, "start_time", t(c.start),
                        "end_time", t(c.end), "status", status));
            }
        }
        return l;
    }

    /** The user's unused coupons that the goods' price allows. */
    Object usableCoupons(Req r) {
        Goods g = goods(r);
        List<Object> l = new ArrayList<>();
        for (Object o : (List<?>) couponList(r)) {
            Map<String, Object> c = asMap(o);
            // Keeps unused coupons whose min the goods' price reaches, e.g. min 5000 excludes
            // goods at 2990; the cast works because couponList stored the id as a Long.
            if (num(c, "status", 1) == 0 && g.x_price >= couponById((Long) c.get("id")).min) {
                l.add(o);
            }
        }
        return l;
    }

    Coupon couponById(long id) {
        for (Coupon c : coupons) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Object presentList(Req r) {
        User u = userOf(r);
        List<Object> l = new ArrayList<>();
        for (Present p : presents) {
            if (p.user_id == u.id) {
                l.add(m("id", p.id, "yydb_id", p.yydb_id, "title", p.title, "icon", p.icon, "code", p.code, "create_time", t(p.time),
                        "status", p.status));
            }
        }
        return l;
    }

    Object vipPage(Req r) {
        Map<String, Object> v = asMap(seed.get("vip"));
        return m("vip_banner", list(v.get("vip_banner")), "vip_img", list(v.get("vip_img")));
    }

    Object vipOrder(Req r) {
        User u = userOf(r);
        long month = r.needLong("month");
        for (Map<String, Object> price : maps(config.get("vip_prices"))) {
            // The first vip_prices entry whose month matches supplies days, level and prices.
            if (num(price, "month", -1) == month) {
                Order o = newOrder(u, 1);
                o.month = (int) month;
                o.days = num(price, "days", 30);
                o.level = (int) num(price, "level", 1);
                o.real_score = num(price, "real_score", 0);
                o.total_hongbi = num(price, "total_hongbi", 0);
                o.title = str(price, "title", "VIP会员");
                return indent(o);
            }
        }
        throw new Fail(2, "没有这种会员: month=" + month);
    }

    // ------------------------------------------------------------------ red-coin mall

    Map<String, Object> goodsData(Goods g) {
        // x_price goes out as text, jd_price as seeded.
        return m("goods_id", g.id, "title", g.title, "icon", g.icon, "x_price", String.valueOf(g.x_price),
                "jd_price", g.jd_price, "type", g.type, "desc", g.desc);
    }

    Goods goods(Req r) {
        Goods g = goods.get(r.needLong("goods_id"));
        if (g == null) {
            throw new Fail(3, "没有这个商品: " + r.str("goods_id"));
        }
        return g;
    }

    /** Prices in fen as Strings; total_hongbi is what the order costs in red coins. */
    Map<String, Object> mallIndent(Order o) {
        Goods g = goods.get(o.goods_id);
        // Prices in fen as text; total_hongbi stays a number.
        return m("order_no", o.order_no, "title", o.title, "icon", g.icon, "type", g.type,
                "total_score", String.valueOf(o.total_score), "real_score", String.valueOf(o.real_score),
                "x_price", String.valueOf(g.x_price), "jd_price", g.jd_price, "total_hongbi", o.total_hongbi);
    }

    Object mallShow(Req r) {
        List<Object> l = new ArrayList<>();
        for (Goods g : page(new ArrayList<>(goods.values()), r, 20)) {
            l.add(goodsData(g));
        }
        return l;
    }

    Object goodsDetail(Req r) {
        return goodsData(goods(r));
    }

    /** 确认订单: an unpaid order for one item; a coupon (coupon_id) is taken off the price and held by the order. */
    Object goodsBuy(Req r) {
        User u = userOf(r);
        Goods g = goods(r);
        Coupon c = null;
        // coupon_id 0 or absent means no coupon.
        if (r.lng("coupon_id", 0) != 0) {
            for (Coupon x : coupons) {
                if (x.id == r.lng("coupon_id", 0) && x.user_id == u.id) {
                    c = x;
                }
            }
            // Another user's coupon, a used one and an expired one all fail alike.
            if (c == null || c.status != 0 || c.end < now()) {
                throw new Fail(5, "这张优惠券不能用");
            }
            // Taken when the order is made, before payment; mallCancel gives it back.
            c.status = 1;
        }
        Order o = newOrder(u, 2);
        o.goods_id = g.id;
        o.title = g.title;
        o.total_score = g.x_price;
        o.coupon_id = c == null ? 0 : c.id;
        // e.g. 2990 - 500 → 2490 fen, and never below 0.
        o.real_score = Math.max(0, g.x_price - (c == null ? 0 : c.score));
        // Rounded up: 2495 fen * 10 / 100 = 249.5 → 250 coins.
        o.total_hongbi = (o.real_score * cfg("hongbi_per_part", 10) + 99) / 100;
        return mallIndent(o);
    }

    Order mallOrder(Req r, User u) {
        Order o = order(r, u);
        // Only this user's unpaid mall orders pass.
        if (o.kind != 2) {
            throw new Fail(3, "没有这个商城订单");
        }
        if (o.status != 0) {
            throw new Fail(11, o.status == 1 ? "订单已经支付过了" : "订单已经取消");
        }
        return o;
    }

    Object mallPay(Req r) {
        User u = userOf(r);
        Order o = mallOrder(r, u);
        // Mall orders are paid only in red coins.
        if (u.hongbi < o.total_hongbi) {
            throw new Fail(12, "红币不足，需要" + o.total_hongbi + "红币");
        }
        u.hongbi -= o.total_hongbi;
        record(u, 1, o.total_hongbi, "商城兑换 " + o.title, u.id);
        o.status = 1;
        return mallIndent(o);
    }

    /** 取消订单: the coupon it held can be used again. */
    Object mallCancel(Req r) {
        Order o = mallOrder(r, userOf(r));
        o.status = 2;
        for (Coupon c : coupons) {
            // coupon_id 0 matches no coupon, since ids start at 1.
            if (c.id == o.coupon_id) {
                c.status = 0;
            }
        }
        return mallIndent(o);
    }

    /** The user's mall orders with this status (0 unpaid, 1 paid), newest first. */
    Object mallOrders(Req r, int status) {
        User u = userOf(r);
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.kind == 2 && o.user_id == u.id && o.status == status) {
                // Orders are kept in creation order, so inserting at 0 puts the newest first.
                l.add(0, mallIndent(o));
            }
        }
        return l;
    }

    Object games(Req r) {
        return list(seed.get("games"));
    }

    // ------------------------------------------------------------------ red packets and sign-in

    Object redMain(Req r) {
        Map<String, Object> red = asMap(seed.get("red_main"));
        long viewer = viewerId(r);
        List<Object> luckYydb = new ArrayList<>();
        // At most two running free products, in product order.
        for (Product p : products.values()) {
            Period per = running(p);
            if (p.type > 0 && per != null && luckYydb.size() < 2) {
                // statement is the price in whole yuan, e.g. 1999 fen → "19".
                luckYydb.add(m("period_no", String.valueOf(per.id), "icon", p.icon_url,
                        "statement", String.valueOf(p.price / 100), "yydb_id", per.id));
            }
        }
        List<Object> qhb = new ArrayList<>();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (Round round : rounds.values()) {
            List<Map.Entry<Long, long[]>> top = new ArrayList<>(round.robs.entrySet());
            // Grabs by score, highest first.
            top.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
            // time_state says warm up only before start and valid at any time after; timeDesc is
            // what tells ended rounds apart.
            Map<String, Object> q = m("balance", round.balance, "rob_done", round.robs.containsKey(viewer),
                    "participate_num", String.valueOf(round.robs.size()),
                    "qhb_time", m("start_time", hm.format(new Date(round.start)), "start_time_stamp", t(round.start),
                            "time_desc", timeDesc(round), "time_state", now() < round.start ? "warm up" : "valid",
                            "luck_id", round.luck_id));
            for (int k = 0; k < 3; k++) {
                // A missing seed prize slot falls back to a generated label and score 0.
                Map<String, Object> seedPrize = k < round.prizes.size() ? round.prizes.get(k) : new LinkedHashMap<>();
                Map<String, Object> prize = m("luck_id", round.luck_id, "prize_desc", str(seedPrize, "prize_desc", "手气第" + (k + 1)),
                        "score", num(seedPrize, "score", 0), "imgurl", "", "is_empty", true,
                        "is_vip", num(seedPrize, "is_vip", 0), "user_id", 0, "rob_time", "", "user_info", null);
                // The k-th best grab fills slot k + 1 with its user and score.
                if (k < top.size()) {
                    User u = users.get(top.get(k).getKey());
                    prize.put("user_id", u.id);
                    prize.put("score", top.get(k).getValue()[0]);
                    prize.put("rob_time", t(top.get(k).getValue()[2]));
                    prize.put("is_empty", false);
                    prize.put("user_info", m("id", u.id, "user_id", u.id, "nick_name", u.nick_name,
                            "headimgurl", u.headimgurl, "is_vip", isVip(u)));
                }
                q.put("prize_" + (k + 1), prize);
            }
            qhb.add(q);
        }
        return m("luck_box", list(red.get("luck_box")), "luck_menu", list(red.get("luck_menu")),
                "luck_prize", list(red.get("luck_prize")), "luck_yydb", luckYydb, "qhb_list", qhb);
    }

    String timeDesc(Round round) {
        long n = now();
        if (n < round.start) {
            return "即将开始";
        }
        // Ended after end, or once balance runs out.
        if (n > round.end || round.balance <= 0) {
            return "已经结束";
        }
        return "正在抢";
    }

    void checkTokenParam(Req r, User u) {
        // Only checked when a token is sent; after logout (token null) any token fails.
        if (r.str("token") != null && !r.str("token").equals(u.token)) {
            throw new Fail(8, "token验证失败");
        }
    }

    Object rob(Req r) {
        User u = userOf(r);
        checkTokenParam(r, u);
        Round round = rounds.get(r.needLong("luck_id"));
        if (round == null) {
            throw new Fail(3, "没有这个红包");
        }
        String d = timeDesc(round);
        if (!"正在抢".equals(d)) {
            throw new Fail(13, "即将开始".equals(d) ? "还没开始" : "已经结束了");
        }
        // One grab per user and round.
        if (round.robs.containsKey(u.id)) {
            throw new Fail(13, "已经抢过了");
        }
        // Deterministic, e.g. luck 3, user 7, first grab: (3*31+7)*2654435761 = 265443576100; with
        // min 1 and max 100 that is mod 100 = 0, so the score is 1.
        long h = Math.abs((round.luck_id * 31 + u.id) * 2654435761L + round.robs.size() * 40503L);
        // Capped at the balance left.
        long score = Math.min(round.balance, round.min + h % (round.max - round.min + 1));
        // The VIP bonus comes on top and is not taken from balance, e.g. 80 with vip_bonus 20 →
        // 16.
        long bonus = isVip(u) ? score * round.vip_bonus / 100 : 0;
        round.balance -= score;
        round.robs.put(u.id, new long[] {score, bonus, now()});
        if (round.score_type == 0) {
            // score_type 0 pays cash; any other value pays red coins.
            u.cash += score + bonus;
        } else {
            u.hongbi += score + bonus;
        }
        record(u, round.score_type, score + bonus, "抢红包", 0);
        return m("score_type", round.score_type, "score", score, "prize_score", bonus);
    }

    Object signIn(Req r) {
        User u = userOf(r);
        checkTokenParam(r, u);
        // The day in the server's time zone.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!u.signDays.add(day)) {
            throw new Fail(14, "今天已经签到了");
        }
        long coins = cfg("sign_hongbi", 20);
        u.hongbi += coins;
        record(u, 1, coins, "签到奖励", 0);
        return m("score_value", coins);
    }

    Object firstShare(Req r) {
        User u = userOf(r);
        // A repeat is not an error; it pays 0.
        if (u.shared) {
            return m("score_value", 0);
        }
        u.shared = true;
        long coins = cfg("first_share_hongbi", 50);
        u.hongbi += coins;
        record(u, 1, coins, "首次分享奖励", 0);
        return m("score_value", coins);
    }

    Packet sendPacket(User from, long to, long score, String content, long time, boolean pay) {
        // An unknown sender or receiver fails before any money moves.
        if (from == null || !users.containsKey(to)) {
            throw new Fail(3, "用户不存在");
        }
        if (score <= 0) {
            throw new Fail(2, "金额不对");
        }
        // Only live sends are charged; seeded packets (pay false) are not.
        if (pay) {
            if (from.cash < score) {
                throw new Fail(12, "余额不足");
            }
            from.cash -= score;
            record(from, 0, score, "发红包", from.id);
        }
        Packet pk = new Packet();
        pk.luck_id = nextId++;
        pk.from = from.id;
        pk.to = to;
        pk.score = score;
        pk.content = content;
        packets.put(pk.luck_id, pk);
        qhbMsg(0, from.id, to, pk.luck_id, content, time);
        return pk;
    }

    void qhbMsg(int type, long from, long to, long luck, String content, long time) {
        QhbMsg q = new QhbMsg();
        q.id = nextId++;
        q.type = type;
        q.from = from;
        q.to = to;
        q.luck_id = luck;
        q.content = content;
        q.time = time;
        qhbMsgs.add(q);
    }

    /** 发红包 to a friend: user_id, to_user_id (or friendsUserid), score in fen, content. */
    Object sendPacket(Req r) {
        User u = userOf(r);
        // to_user_id, else friendsUserid, else 0, which fails as unknown; receivers need not be
        // friends.
        long to = r.lng("to_user_id", r.lng("friendsUserid", 0));
        Packet pk = sendPacket(u, to, r.needLong("score"), r.str("content") == null ? "恭喜发财" : r.str("content"), now(), true);
        return m("luck_id", pk.luck_id, "score", pk.score);
    }

    /** Claims a packet sent to this user (QhbMsgFragment). */
    Object claimPacket(Req r) {
        User u = userOf(r);
        Packet pk = packets.get(r.needLong("luck_id"));
        // Only the receiver may claim.
        if (pk == null || pk.to != u.id) {
            throw new Fail(3, "这个红包不是发给你的");
        }
        if (pk.claimed) {
            throw new Fail(13, "已经领取过啦!");
        }
        pk.claimed = true;
        u.cash += pk.score;
        record(u, 0, pk.score, "领取红包", pk.from);
        // 领取的消息：from 是发红包的人，to 是领取的人（RedInfoAdapter 读成“to 已领取 from 的红包”）
        qhbMsg(1, pk.from, u.id, pk.luck_id, "领取了红包", now());
        return m("score", pk.score);
    }

    Object complain(Req r) {
        User u = userOf(r);
        // complaints only grow, and count is the total over all users.
        complaints.add(m("user_id", u.id, "luck_id", r.str("luck_id"), "content", r.need("content"), "time", now()));
        return m("count", complaints.size());
    }

    // ------------------------------------------------------------------ messages and friends

    List<SysMsg> sysOf(long uid) {
        List<SysMsg> l = new ArrayList<>();
        for (SysMsg s : sysMsgs) {
            // user_id 0 is a broadcast.
            if (s.user_id == 0 || s.user_id == uid) {
                l.add(0, s);
            }
        }
        // Newest (highest id) first.
        l.sort(Comparator.comparingLong((SysMsg s) -> -s.id));
        return l;
    }

    List<QhbMsg> qhbOf(long uid) {
        List<QhbMsg> l = new ArrayList<>();
        for (QhbMsg q : qhbMsgs) {
            // Both sent and received.
            if (q.from == uid || q.to == uid) {
                l.add(q);
            }
        }
        l.sort(Comparator.comparingLong((QhbMsg q) -> -q.id));
        return l;
    }

    Object msgCount(Req r) {
        User u = userOf(r);
        List<SysMsg> s = sysOf(u.id);
        List<QhbMsg> q = qhbOf(u.id);
        // Counts messages with an id above each cursor; 0 counts them all.
        long sc = r.lng("sys_cursor", 0);
        long qc = r.lng("qhb_cursor", 0);
        return m("sys_msg", s.isEmpty() ? null : sysMsgData(s.get(0)), "qhb_msg", q.isEmpty() ? null : qhbMsgData(q.get(0)),
                "sys_msg_count", s.stream().filter(x -> x.id > sc).count(),
                "qhb_msg_count", q.stream().filter(x -> x.id > qc).count());
    }

    Object sysMessages(Req r) {
        List<Object> l = new ArrayList<>();
        for (SysMsg s : cursor(sysOf(userOf(r).id), x -> x.id, r, 20)) {
            l.add(sysMsgData(s));
        }
        return l;
    }

    Object qhbMessages(Req r) {
        List<Object> l = new ArrayList<>();
        for (QhbMsg q : cursor(qhbOf(userOf(r).id), x -> x.id, r, 20)) {
            l.add(qhbMsgData(q));
        }
        return l;
    }

    /** 提现: score in fen, at least 500; the money leaves the balance and waits for the payout. */
    Object withdraw(Req r) {
        User u = userOf(r);
        long score = r.needLong("score");
        // The minimum is 500 fen, i.e. 5 yuan.
        if (score < 500) {
            throw new Fail(12, "积少成多，满5元即可提现~");
        }
        if (u.cash < score) {
            throw new Fail(12, "余额不足");
        }
        u.cash -= score;
        record(u, 0, score, "提现", u.id);
        // The record just added; its WAIT state marks the payout as pending.
        records.get(records.size() - 1).state = "WAIT";
        // Balance in yuan, e.g. 1234 fen → 12.34.
        return m("can_cash_score", u.cash / 100.0);
    }

    Object friends(Req r) {
        User u = userOf(r);
        List<Object> l = new ArrayList<>();
        // index is an offset into the friend list in adding order; len defaults to 1000.
        long from = r.lng("index", 0);
        long len = r.lng("len", 1000);
        int k = 0;
        for (long id : u.friends) {
            if (k >= from && l.size() < len) {
                l.add(friend(users.get(id)));
            }
            k++;
        }
        return l;
    }

    Object searchUsers(Req r) {
        String n = r.need("nick_name");
        List<Object> l = new ArrayList<>();
        for (User u : users.values()) {
            // A nickname substring, or the exact id as text.
            if (u.nick_name.contains(n) || String.valueOf(u.id).equals(n)) {
                l.add(friend(u));
            }
        }
        return l;
    }

    Object addFriends(Req r) {
        User u = userOf(r);
        // ids, else friend_id, comma-separated.
        String ids = r.str("ids") != null ? r.str("ids") : r.need("friend_id");
        int n = 0;
        for (String s : ids.split(",")) {
            // The user's own id fails at once, even after earlier ids were added.
            if (s.trim().equals(String.valueOf(u.id))) {
                throw new Fail(2, "不能添加自己为好友");
            }
            // Unknown ids are skipped; if none is known, the call fails.
            if (!s.trim().isEmpty() && users.containsKey(Long.parseLong(s.trim()))) {
                befriend(u.id, Long.parseLong(s.trim()));
                n++;
            }
        }
        if (n == 0) {
            throw new Fail(3, "用户不存在");
        }
        // Answers the friend list, read with the same index and len parameters.
        return friends(r);
    }

    /** Registered users among the phones, keyed by phone (the user's own number left out). */
    Object friendsByPhone(Req r) {
        User u = userOf(r);
        Map<String, Object> found = new LinkedHashMap<>();
        for (String s : r.need("phones").split(",")) {
            User f = byPhone(s.trim());
            // Keyed by phone, so repeated numbers collapse; the user's own number is dropped.
            if (f != null && f != u) {
                found.put(f.phone, friend(f));
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ addresses

    Object addressList(Req r) {
        User u = userOf(r);
        List<Object> l = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user_id == u.id) {
                // Default addresses go first.
                if (a.is_default == 1) {
                    l.add(0, location(a));
                } else {
                    l.add(location(a));
                }
            }
        }
        return l;
    }

    void fillAddress(Address a, Req r, boolean all) {
        // contacts or consignee_name, and phone or consignee_phone.
        String c = r.str("contacts") != null ? r.str("contacts") : r.str("consignee_name");
        String ph = r.str("phone") != null ? r.str("phone") : r.str("consignee_phone");
        // Adding (all) needs all four fields; updating changes only what is sent.
        if (all && (c == null || ph == null || r.str("area") == null || r.str("address") == null)) {
            throw new Fail(2, "请填写联系人、电话、地区和详细地址");
        }
        if (c != null) {
            a.contacts = c;
        }
        if (ph != null) {
            a.phone = ph;
        }
        if (r.str("area") != null) {
            a.area = r.str("area");
        }
        if (r.str("address") != null) {
            a.address = r.str("address");
        }
        if (r.str("is_default") != null) {
            a.is_default = (int) r.lng("is_default", 0);
            // Setting 1 clears the user's other defaults; setting 0 makes no other address the
            // default.
            if (a.is_default == 1) {
                for (Address x : addresses) {
                    if (x.user_id == a.user_id && x != a) {
                        x.is_default = 0;
                    }
                }
            }
        }
    }

    Object addressAdd(Req r) {
        User u = userOf(r);
        Address a = new Address();
        a.id = nextId++;
        a.user_id = u.id;
        fillAddress(a, r, true);
        addresses.add(a);
        return location(a);
    }

    Address address(Req r, User u) {
        // id, else address_id; only the user's own addresses are found.
        long id = r.lng("id", r.lng("address_id", 0));
        for (Address a : addresses) {
            if (a.id == id && a.user_id == u.id) {
                return a;
            }
        }
        throw new Fail(3, "没有这个地址: " + id);
    }

    Object addressUpdate(Req r) {
        User u = userOf(r);
        Address a = address(r, u);
        fillAddress(a, r, false);
        return location(a);
    }

    Object addressDelete(Req r) {
        User u = userOf(r);
        addresses.remove(address(r, u));
        // Answers the remaining addresses.
        return addressList(r);
    }

    // ------------------------------------------------------------------ app

    Object ads(Req r) {
        return list(seed.get("ads"));
    }

    Object upgrade(Req r) {
        return asMap(config.get("app_version"));
    }

    /** Photo upload (multipart): answers the new photo's URL. */
    Object upload(Req r) {
        // Only looks for a multipart file part; the image is not stored, and its name takes the
        // next counter value.
        if (!r.body.contains("filename=\"")) {
            throw new Fail(2, "没有收到图片");
        }
        return "http://photo.example/img/upload_" + nextId++ + ".png";
    }
}
