// Stand-in for the app's backend: the chat page's requests (tuichat). Intimacy of a pair = the messages
// the two have exchanged + INTIMACY_GIFT for each gift either sent the other; its level is the highest of
// LEVELS reached.
//   api/chat/unlock      (auth; user_id)  costs UNLOCK_GOLD gold once a pair (refused without balance);
//                        then api/user/info answers is_chat_unlock 1 for that user
//   api/chat/charge      (auth; user_id)  a picture or video message: costs the receiver's message price
//                        (at least MEDIA_GOLD) in gold, refused without balance or when the receiver blocked
//                        the sender; the receiver earns as many diamonds  data {money (diamonds)}
//   api/chat/qinmi       (auth; user_id)  data {level, level_name, qinmi_sum, next_level_diff, level_list:[{level,
//                        name, is_unlock 1 reached|2 current|3 not yet}]}
//   api/chat/qinmi_rule  data {title, desc, list:[{level, name, decline (a day without contact, 0 none)}]}
// api/user/info (MineRoutes) adds for another user: qinmi_sum, is_chat_unlock, unlock_chat_gold.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ChatRoutes {
    static final int UNLOCK_GOLD = 20;
    static final int MEDIA_GOLD = 2;
    static final int INTIMACY_GIFT = 10;
    /** level, name, intimacy needed, daily decline. */
    static final Object[][] LEVELS = {
        {1, "初识", 0, 0}, {2, "好友", 20, 0}, {3, "知己", 100, 1}, {4, "密友", 300, 2}, {5, "挚爱", 1000, 5}};
    /** "a>b": a unlocked the chat with b. */
    private final Set<String> unlocked = new HashSet<>();
    private final Store store;

    ChatRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("api/chat/unlock", true, (r, u) -> {
            User o = store.byId(r.p("user_id").trim());
            if (o == null || o == u) return fail("用户不存在");
            synchronized (unlocked) {
                if (unlocked.contains(u.id + ">" + o.id)) return ok("已解锁", null);
                if (u.gold < UNLOCK_GOLD) return fail("金币不足，请先充值");
                store.gold(u, -UNLOCK_GOLD, 7, "解锁聊天");
                unlocked.add(u.id + ">" + o.id);
            }
            return ok("解锁成功", null);
        });
        s.route("api/chat/charge", true, (r, u) -> {
            User o = store.byId(r.p("user_id").trim());
            if (o == null || o == u) return fail("用户不存在");
            if (store.blocks.containsKey(o.id + ">" + u.id)) return fail("对方已将你拉黑");
            int price = Math.max(o.chatPrice, MEDIA_GOLD);
            synchronized (store) {
                if (u.gold < price) return fail("余额不足");
                store.gold(u, -price, 7, "聊天消息");
                o.diamond += price;
                store.logs.add(new Store.Log(o.id, "diamond", 1, "+" + price, "聊天收益", System.currentTimeMillis()));
            }
            return ok("ok", Map.of("money", String.valueOf(price)));
        });
        s.route("api/chat/qinmi", true, (r, u) -> {
            User o = store.byId(r.p("user_id").trim());
            if (o == null) return fail("用户不存在");
            int sum = intimacy(u, o);
            int current = 0;
            for (int i = 0; i < LEVELS.length; i++) if (sum >= (int) LEVELS[i][2]) current = i;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < LEVELS.length; i++) {
                list.add(Map.of("level", LEVELS[i][0], "name", LEVELS[i][1], "is_unlock", i < current ? 1 : i == current ? 2 : 3));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("level", LEVELS[current][0]);
            data.put("level_name", LEVELS[current][1]);
            data.put("qinmi_sum", String.valueOf(sum));
            data.put("next_level_diff", String.valueOf(current + 1 < LEVELS.length ? (int) LEVELS[current + 1][2] - sum : 0));
            data.put("level_list", list);
            return ok("ok", data);
        });
        s.route("api/chat/qinmi_rule", false, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] l : LEVELS) list.add(Map.of("level", l[0], "name", l[1] + "（" + l[2] + "）", "decline", l[3]));
            return ok("ok", Map.of("title", "亲密度规则",
                    "desc", "互发一条消息亲密度+1，送出或收到一份礼物亲密度+" + INTIMACY_GIFT + "；亲密度达到等级所需即升级。",
                    "list", list));
        });
    }

    /** Messages exchanged plus INTIMACY_GIFT a gift either way. */
    int intimacy(User a, User b) {
        Integer messages = store.intimacy.get(Store.pair(a, b));
        int gifts = 0;
        for (Store.Gift g : store.gifts) {
            if (g.from().equals(a.id) && g.to().equals(b.id) || g.from().equals(b.id) && g.to().equals(a.id)) gifts += g.num();
        }
        return (messages == null ? 0 : messages) + gifts * INTIMACY_GIFT;
    }

    /** The chat fields of api/user/info for the asker u looking at o. */
    void addTo(JsonObject json, User u, User o) {
        json.addProperty("qinmi_sum", String.valueOf(intimacy(u, o)));
        synchronized (unlocked) {
            json.addProperty("is_chat_unlock", unlocked.contains(u.id + ">" + o.id) ? 1 : 0);
        }
        json.addProperty("unlock_chat_gold", UNLOCK_GOLD);
    }
}
