// Stand-in for the app's backend: the relay the IM stand-in (stubs/lib, com.tencent.imsdk) sends and
// fetches messages through. A second user sends with its own token, as a second app would.
//   im/send (auth; to, type text|custom|sound, text, data)  keeps the message for `to` and answers it:
//           {msgID, from, to, type, text, data, nickName, faceUrl, timestamp (s)}; both users then count as chatting;
//           refused when `to` has blocked the sender
//   im/poll (auth)  answers the caller's messages not yet fetched, oldest first, once each
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ImRoutes {
    private static final Set<String> TYPES = Set.of("text", "custom", "sound");

    ImRoutes(StubServer s, Store store) {
        s.route("im/send", true, (r, u) -> {
            User to = store.byId(r.p("to").trim());
            if (to == null) return fail("用户不存在");
            if (to == u) return fail("不能给自己发消息");
            if (store.blocks.containsKey(to.id + ">" + u.id)) return fail("对方已将你拉黑，消息发送失败");
            String type = r.p("type").trim();
            if (!TYPES.contains(type)) return fail("消息类型不正确");
            if (type.equals("text") && r.p("text").isBlank()) return fail("消息不能为空");
            return ok("ok", store.message(u, to, type, r.p("text"), r.p("data"), HomeRoutes.url(r, u.avatar)));
        });
        s.route("im/poll", true, (r, u) -> {
            List<Map<String, Object>> list = store.inbox.remove(u.id);
            return ok("ok", list == null ? new ArrayList<>() : list);
        });
    }
}
