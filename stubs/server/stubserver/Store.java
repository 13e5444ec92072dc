// Stand-in for the app's backend (which can't be had): the server's state, kept in memory.
// Users (the sample users of sample_users.tsv and those who sign up), tokens, SMS codes, uploads, the
// fixed lists (jobs, characters, areas, profile options), greetings and gifts given, profile visits, follows,
// blocks, guards, reports, WeChat submissions and IM messages not yet fetched.
// Not thread-safe by itself: StubServer calls it while holding the store's lock.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final int SENDS_BEFORE_CAPTCHA = 2;

    /** {id, name} */
    static final String[][] JOBS = {
        {"1", "学生"}, {"2", "教师"}, {"3", "医生"}, {"4", "护士"}, {"5", "程序员"},
        {"6", "设计师"}, {"7", "销售"}, {"8", "公务员"}, {"9", "自由职业"},
    };
    static final String[][] CHARACTERS = {
        {"1", "开朗"}, {"2", "温柔"}, {"3", "内向"}, {"4", "幽默"}, {"5", "稳重"}, {"6", "活泼"},
    };
    /** The other profile options, by the name api/user/options answers them under: enum_<key>. */
    static final Map<String, String[][]> OPTIONS = new LinkedHashMap<>();
    static {
        OPTIONS.put("constellation", table("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"));
        OPTIONS.put("education", table("高中及以下", "大专", "本科", "硕士", "博士"));
        OPTIONS.put("wages", table("5千以下", "5千-1万", "1万-2万", "2万以上"));
        OPTIONS.put("stature", table("苗条", "匀称", "丰满", "健壮", "微胖"));
        OPTIONS.put("marital", table("未婚", "离异", "丧偶"));
        OPTIONS.put("live", table("独居", "与父母同住", "与朋友合租"));
        OPTIONS.put("car", table("暂未购车", "已购车"));
        OPTIONS.put("chest", table("A", "B", "C", "D"));
        OPTIONS.put("tag", table("爱旅行", "吃货", "健身达人", "宅", "文艺", "萌宠", "音乐", "电影"));
        OPTIONS.put("hobby", table("跑步", "游泳", "摄影", "阅读", "游戏", "唱歌", "烹饪", "登山"));
    }

    private static String[][] table(String... names) {
        String[][] t = new String[names.length][];
        for (int i = 0; i < names.length; i++) t[i] = new String[]{String.valueOf(i + 1), names[i]};
        return t;
    }
    /** {id, pid, name}; pid "0" = province. */
    static final String[][] AREAS = {
        {"440000", "0", "广东省"}, {"440100", "440000", "广州市"}, {"440300", "440000", "深圳市"},
        {"440400", "440000", "珠海市"}, {"440600", "440000", "佛山市"},
        {"330000", "0", "浙江省"}, {"330100", "330000", "杭州市"}, {"330200", "330000", "宁波市"},
        {"330300", "330000", "温州市"},
        {"320000", "0", "江苏省"}, {"320100", "320000", "南京市"}, {"320200", "320000", "无锡市"},
        {"320500", "320000", "苏州市"},
        {"510000", "0", "四川省"}, {"510100", "510000", "成都市"}, {"510700", "510000", "绵阳市"},
        {"420000", "0", "湖北省"}, {"420100", "420000", "武汉市"}, {"420500", "420000", "宜昌市"},
    };

    static final class Code {
        final String value;
        final long expires;
        boolean used;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }

        boolean live(long now) {
            return !used && now < expires;
        }
    }

    record Upload(byte[] bytes, String contentType) {}

    /** viewer opened owner's profile at time (ms). */
    record Visit(String viewer, String owner, long time) {}

    /** num gifts of one kind from one user to another (the hello gift, the gift panel's). */
    record Gift(String from, String to, String name, int num, long time) {}

    /** from guards to since time. */
    record Guard(String from, String to, long time) {}

    /** A report one user made about another; status 0 pending, 1 handled. */
    record Report(String from, String to, String typeId, String content, long time, int status) {}

    /** A wallet entry: kind gold|diamond|money, type (gold: 1 check-in, 2 gift, 3 guard, 4 task, 5 recharge, 6 VIP bonus, 19 exchange;
     *  diamond: 1 income, 2 exchange), change as shown ("+10"), text. */
    record Log(String user, String kind, int type, String change, String text, long time) {}

    /** A payment order (recharge or VIP); the payment providers can't be reached, so none gets paid. */
    record Order(String no, String user, String what, String money, String payType, long time) {}

    /** A user's WeChat as submitted for review: status 0 review, 1 approved, 2 refused. */
    static final class Wechat {
        String wx_no = "", wx_qrcode = "", remark = "";
        int status;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();          // mobile|event -> code
    private final Map<String, Code> latestCode = new HashMap<>();     // mobile -> last code issued
    private final Map<String, Deque<Long>> sends = new HashMap<>();   // mobile -> send times
    final Map<String, Upload> uploads = new HashMap<>();
    private int nextId = 10001;
    /** "from>to": from has greeted or messaged to. */
    private final Set<String> chats = new HashSet<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    /** "a>b": a follows b. */
    final Set<String> follows = new java.util.LinkedHashSet<>();
    /** "a>b" -> when a blocked b. */
    final Map<String, Long> blocks = new LinkedHashMap<>();
    final List<Guard> guards = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, Wechat> wechats = new HashMap<>();
    /** "a>b" (a before b): the messages the two have exchanged, their intimacy. */
    final Map<String, Integer> intimacy = new HashMap<>();
    final List<Log> logs = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    /** user id -> IM messages sent to that user, not yet polled. */
    final Map<String, List<Map<String, Object>>> inbox = new HashMap<>();
    /** Every IM message relayed, oldest first (the conversation list is computed from them). */
    final List<Map<String, Object>> relayed = new ArrayList<>();
    private long nextMsg = 1;

    // ---- users and tokens

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    User byIntrocode(String code) {
        for (User u : users.values()) if (u.introcode.equalsIgnoreCase(code)) return u;
        return null;
    }

    /** The account a password login names: its mobile or its id. */
    User byAccount(String account) {
        User u = byMobile(account);
        return u != null ? u : users.get(account);
    }

    User byId(String id) {
        return users.get(id);
    }

    Collection<User> all() {
        return users.values();
    }

    /**
     * Adds the sample users of the tab-separated file: gender, nickname, age, city id, bio, is_vip,
     * real_status, idcard_status, is_recommend, wealth level, online, voice price, video price[, is_kefu].
     * The first line is the newest account. Answers the users added.
     */
    List<User> loadSamples(Path file) throws IOException {
        List<User> added = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            User u = new User();
            u.id = String.valueOf(nextId++);
            u.gender = Integer.parseInt(f[0]);
            u.nickname = f[1];
            u.age = Integer.parseInt(f[2]);
            u.birthday = java.time.LocalDate.now().minusYears(u.age).minusDays(30).toString();
            u.hometown_cityid = f[3];
            u.hometown_city = cityName(f[3]);
            u.bio = f[4];
            u.is_vip = Integer.parseInt(f[5]);
            u.real_status = Integer.parseInt(f[6]);
            u.idcard_status = Integer.parseInt(f[7]);
            u.recommend = Integer.parseInt(f[8]);
            u.wealthLevel = f[9];
            u.online = f[10].equals("1");
            u.voicePrice = Integer.parseInt(f[11]);
            u.videoPrice = Integer.parseInt(f[12]);
            u.is_kefu = f.length > 13 ? Integer.parseInt(f[13]) : 0;
            u.avatar = "avatar/" + u.id + ".png";
            u.created = now - (added.size() + 1) * 3_600_000L;
            do {
                u.introcode = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
            } while (byIntrocode(u.introcode) != null);
            users.put(u.id, u);
            added.add(u);
        }
        return added;
    }

    User create(String mobile, String openid) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.created = System.currentTimeMillis();
        u.lastActive = u.created;
        u.mobile = mobile;
        u.openid = openid;
        String tail = mobile.isEmpty() ? u.id : mobile;
        u.nickname = "用户" + tail.substring(Math.max(0, tail.length() - 4));
        do {
            u.introcode = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (byIntrocode(u.introcode) != null);
        users.put(u.id, u);
        return u;
    }

    /** Deletes the account: its sign-in, its relations and the messages waiting for it. */
    void remove(User u) {
        users.remove(u.id);
        byToken.remove(u.token);
        chats.removeIf(c -> c.startsWith(u.id + ">") || c.endsWith(">" + u.id));
        follows.removeIf(c -> c.startsWith(u.id + ">") || c.endsWith(">" + u.id));
        blocks.keySet().removeIf(c -> c.startsWith(u.id + ">") || c.endsWith(">" + u.id));
        visits.removeIf(v -> v.viewer().equals(u.id) || v.owner().equals(u.id));
        guards.removeIf(g -> g.from().equals(u.id) || g.to().equals(u.id));
        reports.removeIf(p -> p.from().equals(u.id) || p.to().equals(u.id));
        wechats.remove(u.id);
        logs.removeIf(l -> l.user().equals(u.id));
        inbox.remove(u.id);
        inbox.values().forEach(list -> list.removeIf(m -> m.get("from").equals(u.id)));
    }

    /** Issues a fresh token for the user; the previous one stops working. */
    void issueToken(User u) {
        byToken.remove(u.token);
        u.token = randomString("0123456789abcdef", 32);
        byToken.put(u.token, u);
    }

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    // ---- greetings, visits, messages

    boolean chatted(User from, User to) {
        return chats.contains(from.id + ">" + to.id);
    }

    /** Marks that from greeted or messaged to (both then see "message" instead of "hello"). */
    void chat(User from, User to) {
        chats.add(from.id + ">" + to.id);
        chats.add(to.id + ">" + from.id);
    }

    Map<String, Object> message(User from, User to, String type, String text, String data, String faceUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgID", "msg" + nextMsg++);
        m.put("from", from.id);
        m.put("to", to.id);
        m.put("type", type);
        m.put("text", text);
        m.put("data", data);
        m.put("nickName", from.nickname);
        m.put("faceUrl", faceUrl);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        inbox.computeIfAbsent(to.id, k -> new ArrayList<>()).add(m);
        relayed.add(m);
        intimacy.merge(pair(from, to), 1, Integer::sum);
        chat(from, to);
        return m;
    }

    /** The key "a>b" of two users, the smaller id first, the same either way round. */
    static String pair(User a, User b) {
        return a.id.compareTo(b.id) < 0 ? a.id + ">" + b.id : b.id + ">" + a.id;
    }

    // ---- wallet

    /** Changes the user's gold by change (negative: spent) and logs it. */
    void gold(User u, int change, int type, String text) {
        u.gold += change;
        logs.add(new Log(u.id, "gold", type, (change > 0 ? "+" : "") + change, text, System.currentTimeMillis()));
    }

    // ---- passwords

    void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        u.salt = HexFormat.of().formatHex(salt);
        u.passHash = hash(u.salt, password);
        u.setpassword = 1;
    }

    boolean checkPassword(User u, String password) {
        return u.passHash != null && MessageDigest.isEqual(
                u.passHash.getBytes(StandardCharsets.UTF_8), hash(u.salt, password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String saltHex, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(HexFormat.of().parseHex(saltHex));
            return HexFormat.of().formatHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SMS / captcha codes

    /** Records a send for the mobile and returns how many sends it had within the code lifetime, this one included. */
    int countSend(String mobile, long now) {
        Deque<Long> times = sends.computeIfAbsent(mobile, k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() >= CODE_TTL_MS) times.pollFirst();
        times.addLast(now);
        return times.size();
    }

    /** A new 4-digit code for mobile+event, replacing the previous one. */
    String issueCode(String mobile, String event, long now) {
        Code c = new Code(String.valueOf(1000 + random.nextInt(9000)), now + CODE_TTL_MS);
        codes.put(mobile + "|" + event, c);
        latestCode.put(mobile, c);
        return c.value;
    }

    /** True when the code matches a live code for mobile+event; the code is then used up. */
    boolean useCode(String mobile, String event, String value, long now) {
        Code c = codes.get(mobile + "|" + event);
        if (c == null || !c.live(now) || !c.value.equals(value)) return false;
        c.used = true;
        return true;
    }

    /** The mobile's last issued code while it can still be used, else null. */
    String currentCode(String mobile, long now) {
        Code c = latestCode.get(mobile);
        return c != null && c.live(now) ? c.value : null;
    }

    // ---- lists

    static String name(String[][] table, String id) {
        for (String[] row : table) if (row[0].equals(id)) return row[row.length - 1];
        return null;
    }

    static List<Map<String, String>> idNames(String[][] table) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] row : table) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", row[0]);
            m.put("name", row[1]);
            list.add(m);
        }
        return list;
    }

    static List<Map<String, String>> areaChildren(String pid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] row : AREAS) {
            if (row[1].equals(pid)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", row[0]);
                m.put("pid", row[1]);
                m.put("name", row[2]);
                list.add(m);
            }
        }
        return list;
    }

    /** A city (not a province) of the area tree, or null. */
    static String cityName(String id) {
        for (String[] row : AREAS) if (row[0].equals(id) && !row[1].equals("0")) return row[2];
        return null;
    }

    String randomString(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }
}
