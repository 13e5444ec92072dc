// Stand-in for the app's backend: the relay the IM stand-in (stubs/lib, com.tencent.imsdk) sends and
// fetches messages through. A second user sends with its own token, as a second app would.
//   im/send (auth; to, type text|custom|sound|image|video, text, data, desc, cloud)  keeps the message for `to`
//           and answers it: {msgID, from, to, type, text, data, desc, cloud, nickName, faceUrl, timestamp (s)};
//           both users then count as chatting; refused when `to` has blocked the sender
//   im/poll (auth)  answers the caller's messages not yet fetched, oldest first, once each
//   im/history (auth; user_id, count)  the latest count messages between the caller and user_id, oldest first
//   im/friend (auth; to)  adds `to` as an IM friend: data {resultCode 0 added | 30539 already friends |
//           30515 the caller has blocked `to` | 30525 `to` has blocked the caller, resultInfo}
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ImRoutes {
    private static final Set<String> TYPES = Set.of("text", "custom", "sound", "image", "video");
    /** "a>b" (a before b) -> the messages the two have exchanged, oldest first. */
    private final Map<String, List<Map<String, Object>>> history = new HashMap<>();
    /** "a>b": a added b as an IM friend. */
    private final Set<String> friends = new HashSet<>();

    ImRoutes(StubServer s, Store store) {
        s.route("im/send", true, (r, u) -> {
            User to = store.byId(r.p("to").trim());
            if (to == null) return fail("用户不存在");
            if (to == u) return fail("不能给自己发消息");
            if (store.blocks.containsKey(to.id + ">" + u.id)) return fail("对方已将你拉黑，消息发送失败");
            String type = r.p("type").trim();
            if (!TYPES.contains(type)) return fail("消息类型不正确");
            if (type.equals("text") && r.p("text").isBlank()) return fail("消息不能为空");
            Map<String, Object> m = store.message(u, to, type, r.p("text"), r.p("data"), HomeRoutes.url(r, u.avatar));
            m.put("desc", r.p("desc"));
            m.put("cloud", r.p("cloud"));
            synchronized (history) {
                history.computeIfAbsent(Store.pair(u, to), k -> new ArrayList<>()).add(m);
            }
            return ok("ok", m);
        });
        s.route("im/poll", true, (r, u) -> {
            List<Map<String, Object>> list = store.inbox.remove(u.id);
            return ok("ok", list == null ? new ArrayList<>() : list);
        });
        s.route("im/history", true, (r, u) -> {
            User o = store.byId(r.p("user_id").trim());
            if (o == null) return fail("用户不存在");
            int count = HomeRoutes.num(r, "count", 20);
            synchronized (history) {
                List<Map<String, Object>> all = history.getOrDefault(Store.pair(u, o), new ArrayList<>());
                return ok("ok", new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size())));
            }
        });
        s.route("im/friend", true, (r, u) -> {
            User o = store.byId(r.p("to").trim());
            if (o == null) return fail("用户不存在");
            int code;
            synchronized (friends) {
                code = store.blocks.containsKey(u.id + ">" + o.id) ? 30515
                        : store.blocks.containsKey(o.id + ">" + u.id) ? 30525
                        : friends.add(u.id + ">" + o.id) ? 0 : 30539;
            }
            return ok("ok", Map.of("resultCode", code, "resultInfo", code == 0 ? "OK" : code == 30539 ? "already friends" : "blacklisted"));
        });
    }
}
