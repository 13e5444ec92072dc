// Stand-in for the app's backend (which can't be had): the server's state, kept in memory.
// Users, tokens, SMS codes, uploads and the fixed lists (jobs, characters, areas).
// Not thread-safe by itself: StubServer calls it while holding the store's lock.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();          // mobile|event -> code
    private final Map<String, Code> latestCode = new HashMap<>();     // mobile -> last code issued
    private final Map<String, Deque<Long>> sends = new HashMap<>();   // mobile -> send times
    final Map<String, Upload> uploads = new HashMap<>();
    private int nextId = 10001;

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

    User create(String mobile, String openid) {
        User u = new User();
        u.id = String.valueOf(nextId++);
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

    /** Issues a fresh token for the user; the previous one stops working. */
    void issueToken(User u) {
        byToken.remove(u.token);
        u.token = randomString("0123456789abcdef", 32);
        byToken.put(u.token, u);
    }

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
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
