// Stand-in for the app's backend (which can't be had): a small HTTP server on 127.0.0.1 that does the
// work of each request the login and onboarding screens make, with its state in memory (see Store).
// Every JSON answer is the envelope {"code":1,"message":"...","data":...}; errors use code 0 (401 for a
// missing or bad token) with HTTP 200, unknown paths get HTTP 404 with code 404.
// The routes of each later area sit in files of their own beside this one: HomeRoutes (the home tab, sample
// users), MineRoutes (main screen and mine tab), ProfileRoutes (profiles: edit, follow, guard, block, report,
// WeChat), SettingsRoutes (settings, verification), MoneyRoutes (gold, VIP, wallet, invitations, tasks, prices),
// ImRoutes (the IM relay), EditRoutes (the profile editor's hobbies and avatar check), DynamicRoutes (posts),
// TaskRoutes (invite ranking, older greeting), FriendRoutes (friends lists), GiftRoutes (the gift panel),
// ConversationRoutes (the messages tab: conversations, notices, user search, call records), CallRoutes (voice
// and video calls), ChatRoutes (the chat page: unlocking, paid media, intimacy).
// Test settings (Java only, no route): setGold(userId, amount) and setWallet(userId, diamond, money) give a
// user gold, diamonds and money without a paid order or calls; setVersion(code, name, desc, force) offers a
// newer build of the app (for a run: -Dstub.version=code); reviewRealPerson(userId, pass) approves or refuses
// a real-person photo (for a run: -Dstub.realperson=pass|refuse reviews each photo as it comes).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> SMS_EVENTS = Set.of("mobilelogin", "resetpwd", "changemobile");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final int MAX_UPLOAD = 20 * 1024 * 1024;
    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"), Map.entry("png", "image/png"),
            Map.entry("gif", "image/gif"), Map.entry("webp", "image/webp"), Map.entry("bmp", "image/bmp"),
            Map.entry("mp4", "video/mp4"), Map.entry("mp3", "audio/mpeg"), Map.entry("wav", "audio/wav"),
            Map.entry("aac", "audio/aac"), Map.entry("m4a", "audio/mp4"), Map.entry("amr", "audio/amr"),
            Map.entry("txt", "text/plain; charset=utf-8"), Map.entry("json", "application/json"));
    /** key -> {title, paragraphs...} */
    private static final Map<String, String[]> PAGES = Map.of(
            "useragreement", new String[]{"用户协议",
                    "欢迎使用本平台。注册或登录即表示你已阅读并同意本协议。",
                    "你应当使用本人手机号注册，并妥善保管账号和密码；账号仅限本人使用，不得转让或出借。",
                    "你不得发布违法、色情、暴力、诈骗等内容，不得骚扰他人。违反规定的，平台可以限制或封禁账号。"},
            "privacypolicy", new String[]{"隐私政策",
                    "我们重视你的个人信息保护。本政策说明我们收集哪些信息以及如何使用。",
                    "登录时我们收集手机号用于验证身份；你填写的昵称、头像、生日、家乡、职业等资料用于展示和推荐。",
                    "未经你同意，我们不会向第三方提供你的个人信息，法律法规另有规定的除外。"},
            "permission", new String[]{"权限申请与使用情况说明",
                    "应用只在需要时申请以下权限，你可以随时在系统设置中关闭。",
                    "相机：拍摄头像、照片以及视频通话时使用。相册与存储：选择和保存图片时使用。",
                    "麦克风：录制语音介绍以及语音、视频通话时使用。通知：接收消息提醒时使用。"},
            "platform_specification", new String[]{"平台规范",
                    "为维护良好的交友环境，所有用户应遵守以下规范。",
                    "禁止发布违法违规、低俗色情、暴力血腥的内容；禁止冒充他人、虚假资料和诱导转账。",
                    "违规账号将视情节予以警告、限制功能或封禁。"},
            "prevent_fraud", new String[]{"防诈骗提示",
                    "平台不会以任何理由要求你转账、汇款或提供银行卡密码、验证码。",
                    "对方以投资、借钱、刷单、代购等理由索要钱财的，多为诈骗，请立即停止聊天并举报。",
                    "如已受骗，请保留聊天记录并尽快报警。"},
            "rechargeprotocol", new String[]{"充值协议",
                    "本协议适用于你在平台内购买金币等虚拟商品。",
                    "金币仅可用于平台内的消费，不可兑换为现金，不可转让。",
                    "请通过平台提供的正式渠道充值，充值前请确认金额。"});

    interface Handler {
        Reply handle(Req r, User u) throws IOException;
    }

    private record Route(boolean auth, Handler handler) {}

    record Reply(int status, String type, byte[] body, String note) {}

    /** One parsed request: query and form (or multipart) fields, headers, and the uploaded file if any. */
    static final class Req {
        String method, path, base;
        final Map<String, String> params = new HashMap<>();
        Map<String, java.util.List<String>> headers;
        String fileName, fileType;
        byte[] file;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String header(String key) {
            java.util.List<String> v = headers.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }
    }

    private final Store store = new Store();
    /** Store files whose text a setting replaces (path -> text); the others are made from this server's address. */
    private final Map<String, String> cosFiles = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SettingsRoutes settings;
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        route("api/sms/send", false, this::smsSend);
        route("api/sms/captcha", false, this::captcha);
        route("api/user/mobilelogin", false, this::mobileLogin);
        route("api/user/login", false, this::passwordLogin);
        route("api/user/onepass", false, this::onePass);
        route("api/user/third", false, this::third);
        route("api/user/resetpwd", false, this::resetPassword);
        route("api/user/active", true, this::active);
        route("api/user/setpassword", true, this::setPassword);
        route("api/user/gender", true, this::gender);
        route("api/user/introcode", true, this::introcode);
        route("api/user/profile", true, this::profile);
        route("api/user/options", true, (r, u) -> {
            Map<String, Object> options = new LinkedHashMap<>();
            options.put("enum_job", Store.idNames(Store.JOBS));
            options.put("enum_character", Store.idNames(Store.CHARACTERS));
            Store.OPTIONS.forEach((key, table) -> options.put("enum_" + key, Store.idNames(table)));
            options.put("enum_hobby", EditRoutes.hobbyGroups());
            return ok("ok", options);
        });
        route("api/common/area", false, (r, u) -> ok("ok", Store.areaChildren(r.p("pid").isEmpty() ? "0" : r.p("pid").trim())));
        route("api/common/upload", true, this::upload);
        route("index/index/basedata", false, this::page);
        // The cloud file store (ApiService.COS_SERVER_URL, pointed here by the app's "cos_url" setting).
        route("back/yuan_yin_http_url.txt", false, (r, u) -> cosFile(r, GSON.toJson(Map.of(
                "urls", java.util.List.of(r.base), "minVersionCode", 0, "currentUrlIndex", 0))));
        route("back/kefu_url.txt", false, (r, u) -> cosFile(r, r.base + "kefu"));
        route("kefu", false, (r, u) -> new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html lang=\"zh-CN\">"
                + "<head><meta charset=\"utf-8\"><title>在线客服</title></head>\n<body><h1>在线客服</h1>\n"
                + "<p>客服在线时间 9:00-21:00，请描述你遇到的问题。</p></body></html>\n").getBytes(StandardCharsets.UTF_8), ""));
        DynamicRoutes posts = new DynamicRoutes(this, store);
        ChatRoutes chat = new ChatRoutes(this, store);
        new HomeRoutes(this, store);
        new MineRoutes(this, store, posts, chat);
        new ProfileRoutes(this, store);
        settings = new SettingsRoutes(this, store);
        new MoneyRoutes(this, store);
        new ImRoutes(this, store);
        new EditRoutes(this, store);
        new GiftRoutes(this, store, posts);
        new TaskRoutes(this, store);
        new FriendRoutes(this, store);
        ConversationRoutes conversations = new ConversationRoutes(this, store);
        new CallRoutes(this, store, conversations);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("stub server listening on http://127.0.0.1:" + port() + "/");
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test setting: the user's gold balance becomes amount. */
    public void setGold(String userId, int amount) {
        synchronized (store) {
            User u = store.byId(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            u.gold = amount;
        }
    }

    /** Test setting: the newest build of the app becomes this one (code 0: none newer than the app's). */
    public void setVersion(int code, String name, String desc, boolean force) {
        synchronized (store) {
            settings.versionCode = code;
            settings.versionName = name;
            settings.versionDesc = desc;
            settings.forced = force;
        }
    }

    /** Test setting: the user's diamonds and money (yuan) become these. */
    public void setWallet(String userId, int diamond, double money) {
        synchronized (store) {
            store.byId(userId).diamond = diamond;
            store.byId(userId).money = money;
        }
    }

    /** Test setting: the review of the user's real-person photo approves it (pass) or refuses it. */
    public void reviewRealPerson(String userId, boolean pass) {
        synchronized (store) {
            User u = store.byId(userId);
            if (u == null || u.realPersonImage.isEmpty()) throw new IllegalArgumentException("no photo of " + userId);
            u.real_status = pass ? 1 : 2;
        }
    }

    /** Test setting: the review of the user's submitted WeChat (1 approved, 2 refused) with its remark. */
    public void reviewWechat(String userId, int status, String remark) {
        synchronized (store) {
            Store.Wechat w = store.wechats.get(userId);
            if (w == null) throw new IllegalArgumentException("no WeChat from " + userId);
            w.status = status;
            w.remark = remark;
        }
    }

    /** Sets a store file's text (null: back to the one made from this server's address). */
    public void setCosFile(String path, String text) {
        synchronized (store) {
            if (text == null) cosFiles.remove(path); else cosFiles.put(path, text);
        }
    }

    private Reply cosFile(Req r, String made) {
        return new Reply(200, "text/plain; charset=utf-8", cosFiles.getOrDefault(r.path, made).getBytes(StandardCharsets.UTF_8), "");
    }

    public static void main(String[] args) {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8090")));
    }

    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    /** The handler of a route, for a later route file that answers the same path first. */
    Handler handler(String path) {
        return routes.get(path).handler();
    }

    // ---- HTTP plumbing

    private void exchange(HttpExchange ex) {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        try {
            reply = dispatch(read(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(500, 0, "服务器错误", null);
        }
        System.out.println(what + " -> " + reply.status + reply.note);
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (IOException e) {
            System.out.println(what + " answer not delivered: " + e);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req r) throws IOException {
        synchronized (store) {
            if (r.path.startsWith("uploads/")) {
                Store.Upload up = store.uploads.get(r.path.substring("uploads/".length()));
                if (up == null) return envelope(404, 404, "文件不存在", null);
                return new Reply(200, up.contentType(), up.bytes(), "");
            }
            Route route = routes.get(r.path);
            if (route == null) return envelope(404, 404, "接口不存在", null);
            User user = null;
            if (route.auth) {
                String token = r.p("token").isEmpty() ? r.header("token") : r.p("token");
                if (token.isEmpty()) return fail(401, "请先登录");
                user = store.byToken(token);
                if (user == null) return fail(401, "登录已失效，请重新登录");
                user.lastActive = System.currentTimeMillis();
            }
            return route.handler.handle(r, user);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        java.net.URI uri = ex.getRequestURI();                 // "//a/b" parses as authority "a" + path "/b"
        String raw = uri.getRawAuthority() == null ? uri.getRawPath() : "/" + uri.getRawAuthority() + uri.getRawPath();
        r.path = raw.replaceAll("/+", "/").replaceAll("^/|/$", "");
        r.headers = ex.getRequestHeaders();
        String host = r.header("Host");
        r.base = "http://" + (host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/";
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readNBytes(MAX_UPLOAD + 1);
        if (body.length > MAX_UPLOAD) throw new IOException("body too large");
        String type = r.header("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;              // skip the CRLF (or "--" at the end)
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) return;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                if ("file".equals(name)) {
                    Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)").matcher(head);
                    r.fileName = fileName;
                    r.fileType = ct.find() ? ct.group(1).trim() : "";
                    r.file = content;
                }
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Reply envelope(int status, int code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(env).getBytes(StandardCharsets.UTF_8), " code " + code + " " + message);
    }

    static Reply ok(String message, Object data) {
        return envelope(200, 1, message, data);
    }

    static Reply fail(int code, String message) {
        return envelope(200, code, message, null);
    }

    static Reply fail(String message) {
        return fail(0, message);
    }

    // ---- SMS codes and captcha

    private Reply smsSend(Req r, User u) {
        String mobile = r.p("mobile").trim(), event = r.p("event").trim();
        if (!MOBILE.matcher(mobile).matches()) return fail("手机号不正确");
        if (!SMS_EVENTS.contains(event)) return fail("事件类型不正确");
        long now = System.currentTimeMillis();
        int sends = store.countSend(mobile, now);
        String code = store.issueCode(mobile, event, now);
        if (sends > Store.SENDS_BEFORE_CAPTCHA) {
            System.out.println("captcha image for " + mobile + " shows: " + code);
            return ok("请输入图形验证码", Map.of("code", r.base + "api/sms/captcha?mobile=" + mobile));
        }
        // No text message leaves this server, unlike a real SMS gateway: the code goes only to
        // standard output, where a tester reads it before typing it into the app.
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送", Map.of("code", ""));
    }

    private Reply captcha(Req r, User u) throws IOException {
        String code = store.currentCode(r.p("mobile").trim(), System.currentTimeMillis());
        if (code == null) return fail("验证码已失效，请重新获取");
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        Random rnd = new Random();
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(0x9090A0 + rnd.nextInt(0x303030)));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(48), rnd.nextInt(120), rnd.nextInt(48));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(0x60), rnd.nextInt(0x60), 0x40 + rnd.nextInt(0x60)));
            g.drawString(String.valueOf(code.charAt(i)), 12 + i * 26, 35 + rnd.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray(), "");
    }

    // ---- login

    private Reply loggedIn(User u) {
        store.issueToken(u);
        return ok("登录成功", u);
    }

    private Reply mobileLogin(Req r, User none) {
        String mobile = r.p("mobile").trim(), code = r.p("captcha").trim();
        if (!MOBILE.matcher(mobile).matches()) return fail("手机号不正确");
        if (code.isEmpty()) return fail("请输入验证码");
        if (!store.useCode(mobile, "mobilelogin", code, System.currentTimeMillis())) return fail("验证码不正确");
        User u = store.byMobile(mobile);
        return loggedIn(u != null ? u : store.create(mobile, null));
    }

    private Reply passwordLogin(Req r, User none) {
        User u = store.byAccount(r.p("account").trim());
        if (u == null || !store.checkPassword(u, r.p("password"))) return fail("账号或密码不正确");
        return loggedIn(u);
    }

    private Reply onePass(Req r, User none) {
        String access = r.p("accessToken").trim();
        // The mobile is read straight out of an accessToken written as "mobile:" plus the number,
        // and the token field only has to be non-empty. Neither is checked with a carrier's
        // one-click verification service, which is what turns a real access token into a phone
        // number, so here any well-formed number signs in or creates that account.
        String mobile = access.startsWith("mobile:") ? access.substring("mobile:".length()) : "";
        if (!MOBILE.matcher(mobile).matches() || r.p("token").isEmpty()) return fail("一键登录失败，请使用其他方式登录");
        User u = store.byMobile(mobile);
        return loggedIn(u != null ? u : store.create(mobile, null));
    }

    private Reply third(Req r, User none) {
        String openid = r.p("openid").trim();
        if (openid.isEmpty()) return fail("授权失败");
        User u = store.byOpenid(openid);
        return loggedIn(u != null ? u : store.create("", openid));
    }

    // ---- account

    private Reply active(Req r, User u) {
        u.lastActive = System.currentTimeMillis();
        return ok("ok", null);
    }

    private Reply setPassword(Req r, User u) {
        String password = r.p("newpassword");
        if (password.isEmpty()) return fail("请输入新密码");
        if (u.setpassword == 1 && !store.checkPassword(u, r.p("oldpassword"))) return fail("旧密码不正确");
        store.setPassword(u, password);
        return ok("密码设置成功", null);
    }

    private Reply resetPassword(Req r, User none) {
        String mobile = r.p("mobile").trim(), code = r.p("captcha").trim(), password = r.p("newpassword");
        if (!MOBILE.matcher(mobile).matches()) return fail("手机号不正确");
        if (password.isEmpty()) return fail("请输入新密码");
        User u = store.byMobile(mobile);
        if (u == null) return fail("该手机号未注册");
        if (code.isEmpty() || !store.useCode(mobile, "resetpwd", code, System.currentTimeMillis())) return fail("验证码不正确");
        store.setPassword(u, password);
        return ok("密码重置成功", null);
    }

    private Reply gender(Req r, User u) {
        String g = r.p("gender").trim();
        if (!g.equals("0") && !g.equals("1")) return fail("请选择性别");
        u.gender = Integer.parseInt(g);
        return ok("设置成功", u);
    }

    private Reply introcode(Req r, User u) {
        String code = r.p("introcode").trim();
        if (code.isEmpty()) return fail("请输入邀请码");
        if (u.inviterId != null) return fail("已绑定过邀请人");
        User inviter = store.byIntrocode(code);
        if (inviter == null) return fail("邀请码不存在");
        if (inviter == u) return fail("不能填写自己的邀请码");
        u.inviterId = inviter.id;
        return ok("绑定成功", null);
    }

    private Reply profile(Req r, User u) {
        String nickname = r.p("nickname").trim();
        if (nickname.isEmpty()) return fail("请输入昵称");
        if (nickname.length() > 16) return fail("昵称不能超过16个字");
        String birthday = r.p("birthday").trim(), cityId = r.p("hometown_cityid").trim();
        String jobId = r.p("job_id").trim(), characterId = r.p("character_id").trim();
        LocalDate born = null;
        if (!birthday.isEmpty()) {
            Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})\\D?").matcher(birthday);
            try {
                if (m.matches()) born = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            } catch (DateTimeException ignored) {
                // stays null: answered below
            }
            if (born == null || born.isAfter(LocalDate.now())) return fail("生日格式不正确");
            if (Period.between(born, LocalDate.now()).getYears() < 18) return fail("未满18岁不能注册");
        }
        if (!cityId.isEmpty() && Store.cityName(cityId) == null) return fail("城市不存在");
        if (!jobId.isEmpty() && Store.name(Store.JOBS, jobId) == null) return fail("职业不存在");
        if (!characterId.isEmpty() && Store.name(Store.CHARACTERS, characterId) == null) return fail("性格不存在");

        u.nickname = nickname;
        if (!r.p("avatar").trim().isEmpty()) u.avatar = r.p("avatar").trim();
        if (!r.p("bio").trim().isEmpty()) u.bio = r.p("bio").trim();
        if (born != null) {
            u.birthday = born.toString();
            u.age = Period.between(born, LocalDate.now()).getYears();
        }
        if (!cityId.isEmpty()) {
            u.hometown_cityid = cityId;
            u.hometown_city = Store.cityName(cityId);
        }
        if (!jobId.isEmpty()) {
            u.job_id = jobId;
            u.job = Store.name(Store.JOBS, jobId);
        }
        if (!characterId.isEmpty()) {
            u.character_id = characterId;
            u.character = Store.name(Store.CHARACTERS, characterId);
        }
        return ok("保存成功", u);
    }

    // ---- files and pages

    private Reply upload(Req r, User u) {
        if (r.file == null || r.file.length == 0) return fail("请选择文件");
        String ext = "";
        int dot = r.fileName.lastIndexOf('.');
        if (dot >= 0) ext = r.fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (!ext.matches("[a-z0-9]{1,5}")) {
            ext = "bin";
            for (Map.Entry<String, String> e : TYPES.entrySet()) if (e.getValue().equals(r.fileType)) ext = e.getKey();
        }
        String name = store.randomString("0123456789abcdef", 24) + "." + ext;
        String type = TYPES.getOrDefault(ext, r.fileType.isEmpty() ? "application/octet-stream" : r.fileType);
        store.uploads.put(name, new Store.Upload(r.file, type));
        return ok("上传成功", Map.of("url", r.base + "uploads/" + name));
    }

    private Reply page(Req r, User u) {
        String[] page = PAGES.get(r.p("key").trim());
        if (page == null) return envelope(404, 404, "页面不存在", null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        html.append("<title>").append(page[0]).append("</title></head>\n<body><h1>").append(page[0]).append("</h1>\n");
        for (int i = 1; i < page.length; i++) html.append("<p>").append(page[i]).append("</p>\n");
        html.append("</body></html>\n");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8), "");
    }
}
