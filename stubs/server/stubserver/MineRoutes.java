// Stand-in for the app's backend: the main screen's and mine tab's requests.
//   api/user/info    (auth; user_id, empty = the asker)  data = the user as UserBean: the login answer's fields
//                    (token, mobile only for the asker) with username = id, avatar as an address, age and birthday
//                    (unix seconds) as texts, plus gold (the asker's own), visit_num, is_recommend, is_chat, is_active,
//                    wealth_level, charm_level, info_completion (percent), follow_num, fans_num,
//                    is_follow, is_guard, guard_num, is_black, is_open_wx, dongtai_image [{id, image}] (the user's posts with a picture, DynamicRoutes),
//                    invite_url (the asker's own invite page, TaskRoutes), qinmi_sum, is_chat_unlock, unlock_chat_gold (ChatRoutes).
//                    Opening another user's info records a visit (api/index/view_me).
//   api/user/money   (auth)  data {gold} the asker's balance
//   api/user/kefu    (auth)  data [{id, nickname, avatar}] the support accounts
//   api/user/price   (auth; user_id, empty = the asker)  data {gold (the asker's), voice_price, video_price,
//                    voice_price_vip, video_price_vip, vip_chat_discount, vip_video_discount, is_kefu (prices per minute),
//                    chat_price (a message), unlock_wx_price, unlock_wx_money [min, max]} in gold (set: api/user/set_price)
//   api/sign/config  (auth)  data {sign_times (running days, 0 after a missed day), is_sign (today), list: 7 x {title, gold}}
//   api/sign/sign    (auth)  data {gold (won), sign_times}; the gold goes to the balance; once a day
//   api/greet/list   (auth; type 0 text | 1 voice | 2 album, page, list_rows)  data {list:[{id, type, title, content,
//                    duration, is_default, status 0 in review}]} the asker's own greetings
//   api/greet/add    (auth; content, type, title, duration)  data {id}; goes to review; the first of a type is its default
//   api/greet/del    (auth; id)   api/greet/setDefault (auth; id: the only default of its type)
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class MineRoutes {
    static final int[] SIGN_GOLD = {10, 10, 20, 20, 30, 30, 50};
    static final String VIP_DISCOUNT = "8";

    private final Store store;
    private final DynamicRoutes posts;
    private final ChatRoutes chat;
    /** user id -> that user's greetings */
    private static final Map<String, List<Map<String, Object>>> greets = new HashMap<>();
    private int nextGreet = 1;

    MineRoutes(StubServer s, Store store, DynamicRoutes posts, ChatRoutes chat) {
        this.posts = posts;
        this.chat = chat;
        this.store = store;
        s.route("api/user/info", true, this::info);
        s.route("api/user/price", true, this::price);
        s.route("api/user/money", true, (r, u) -> ok("ok", Map.of("gold", u.gold)));
        s.route("api/user/kefu", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (User k : store.all()) {
                if (k.is_kefu == 1) list.add(Map.of("id", k.id, "nickname", k.nickname, "avatar", HomeRoutes.url(r, k.avatar)));
            }
            return ok("ok", list);
        });
        s.route("api/sign/config", true, (r, u) -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < SIGN_GOLD.length; i++) days.add(Map.of("title", "第" + (i + 1) + "天", "gold", SIGN_GOLD[i]));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sign_times", runningDays(u));
            data.put("is_sign", u.signDay.equals(LocalDate.now().toString()) ? 1 : 0);
            data.put("list", days);
            return ok("ok", data);
        });
        s.route("api/sign/sign", true, (r, u) -> {
            String today = LocalDate.now().toString();
            if (u.signDay.equals(today)) return fail("今天已签到");
            int times = runningDays(u) % SIGN_GOLD.length + 1;
            int gold = SIGN_GOLD[times - 1];
            u.signDay = today;
            u.signTimes = times;
            store.gold(u, gold, 1, "每日签到第" + times + "天");
            return ok("签到成功", Map.of("gold", gold, "sign_times", times));
        });
        s.route("api/greet/list", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : greets.getOrDefault(u.id, List.of())) {
                if (String.valueOf(g.get("type")).equals(r.p("type").trim())) list.add(g);
            }
            return ok("ok", Map.of("list", HomeRoutes.page(r, list, 10)));
        });
        s.route("api/greet/add", true, (r, u) -> {
            String type = r.p("type").trim().isEmpty() ? "0" : r.p("type").trim();
            if (!type.equals("0") && !type.equals("1") && !type.equals("2")) return fail("招呼类型不正确");
            String content = r.p("content").trim();
            if (content.isEmpty()) return fail(type.equals("0") ? "请输入招呼内容" : "请先上传文件");
            List<Map<String, Object>> mine = greets.computeIfAbsent(u.id, k -> new ArrayList<>());
            boolean first = mine.stream().noneMatch(g -> String.valueOf(g.get("type")).equals(type));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", nextGreet++);
            g.put("type", Integer.parseInt(type));
            g.put("title", r.p("title").trim());
            g.put("content", content);
            g.put("duration", HomeRoutes.num(r, "duration", 0));
            g.put("is_default", first ? 1 : 0);
            g.put("status", 0);
            mine.add(g);
            return ok("已提交，等待审核", Map.of("id", g.get("id")));
        });
        s.route("api/greet/del", true, (r, u) -> {
            Map<String, Object> g = greet(u, r.p("id").trim());
            if (g == null) return fail("招呼不存在");
            greets.get(u.id).remove(g);
            return ok("删除成功", null);
        });
        s.route("api/greet/setDefault", true, (r, u) -> {
            Map<String, Object> g = greet(u, r.p("id").trim());
            if (g == null) return fail("招呼不存在");
            for (Map<String, Object> o : greets.get(u.id)) {
                if (o.get("type").equals(g.get("type"))) o.put("is_default", o == g ? 1 : 0);
            }
            return ok("设置成功", null);
        });
    }

    static int greetCount(User u) {
        return greets.getOrDefault(u.id, List.of()).size();
    }

    /** Days signed in a row up to yesterday or today; 0 once a day was missed. */
    private static int runningDays(User u) {
        LocalDate today = LocalDate.now();
        return u.signDay.equals(today.toString()) || u.signDay.equals(today.minusDays(1).toString()) ? u.signTimes : 0;
    }

    private Map<String, Object> greet(User u, String id) {
        for (Map<String, Object> g : greets.getOrDefault(u.id, List.of())) {
            if (String.valueOf(g.get("id")).equals(id)) return g;
        }
        return null;
    }

    private StubServer.Reply info(StubServer.Req r, User u) {
        String id = r.p("user_id").trim();
        User o = id.isEmpty() ? u : store.byId(id);
        if (o == null) return fail("用户不存在");
        if (o != u) store.visits.add(new Store.Visit(u.id, o.id, System.currentTimeMillis()));
        JsonObject json = StubServer.GSON.toJsonTree(o).getAsJsonObject();
        if (o != u) {
            json.remove("token");
            json.remove("mobile");
        } else {
            json.addProperty("gold", u.gold);
            json.addProperty("invite_url", r.base + "invite?code=" + u.introcode);
        }
        json.addProperty("username", o.id);
        json.addProperty("avatar", HomeRoutes.url(r, o.avatar));
        json.addProperty("age", String.valueOf(o.age));
        json.addProperty("birthday", o.birthday.isEmpty() ? "" : String.valueOf(
                LocalDate.parse(o.birthday).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        json.addProperty("visit_num", store.visits.stream().filter(v -> v.owner().equals(o.id)).map(Store.Visit::viewer).distinct().count());
        json.addProperty("is_recommend", o.recommend);
        json.addProperty("is_chat", store.chatted(u, o) ? 1 : 0);
        json.addProperty("is_active", HomeRoutes.online(o) ? 1 : 0);
        json.addProperty("wealth_level", o.wealthLevel);
        json.addProperty("charm_level", "");
        String[] filled = {o.avatar, o.nickname, o.bio, o.birthday, o.hometown_cityid, o.job_id, o.character_id};
        json.addProperty("info_completion", Arrays.stream(filled).filter(f -> !f.isEmpty()).count() * 100 / filled.length);
        json.addProperty("follow_num", store.follows.stream().filter(f -> f.startsWith(o.id + ">")).count());
        json.addProperty("fans_num", store.follows.stream().filter(f -> f.endsWith(">" + o.id)).count());
        json.addProperty("is_follow", store.follows.contains(u.id + ">" + o.id) ? 1 : 0);
        json.addProperty("is_guard", store.guards.stream().anyMatch(g -> g.from().equals(u.id) && g.to().equals(o.id)) ? 1 : 0);
        json.addProperty("guard_num", store.guards.stream().filter(g -> g.to().equals(o.id)).count());
        json.addProperty("is_black", store.blocks.containsKey(u.id + ">" + o.id) ? 1 : 0);
        Store.Wechat wx = store.wechats.get(o.id);
        json.addProperty("is_open_wx", wx != null && wx.status == 1 ? 1 : 0);
        json.add("dongtai_image", StubServer.GSON.toJsonTree(posts.pictures(o.id)));
        chat.addTo(json, u, o);
        return ok("ok", json);
    }

    private StubServer.Reply price(StubServer.Req r, User u) {
        String id = r.p("user_id").trim();
        User o = id.isEmpty() ? u : store.byId(id);
        if (o == null) return fail("用户不存在");
        double discount = Integer.parseInt(VIP_DISCOUNT) / 10.0;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", u.gold);
        data.put("voice_price", o.voicePrice);
        data.put("video_price", o.videoPrice);
        data.put("voice_price_vip", o.voicePrice * discount);
        data.put("video_price_vip", o.videoPrice * discount);
        data.put("vip_chat_discount", VIP_DISCOUNT);
        data.put("vip_video_discount", VIP_DISCOUNT);
        data.put("is_kefu", o.is_kefu);
        data.put("chat_price", o.chatPrice);
        data.put("unlock_wx_price", String.valueOf(o.wxPrice));
        data.put("unlock_wx_money", List.of(MoneyRoutes.WX_MONEY[0], MoneyRoutes.WX_MONEY[1]));
        return ok("ok", data);
    }
}
