// Stand-in for the app's backend: the messages tab (conversations of the IM stand-in, system notices, user
// search, call records).
//   im/conversations (auth)  data [{userID, showName, faceUrl, unreadCount, lastMessage {msgID, from, to, type, text,
//                    data, timestamp (s)}}]: one a peer the asker has exchanged messages with, newest first, computed
//                    from the messages the IM relay keeps; unreadCount = the peer's messages after the asker's read mark
//   im/conversation/read (auth; userID)  the peer's messages so far count as read
//   api/message/notice (auth; page, list_rows)  data [{title, content, createtime (s)}] newest first: the welcome
//                    notice at sign-up and the results of the asker's reviews (real name, real person, WeChat),
//                    each dated when the server first answered it
//   api/user/search  (auth; keyword = an id or part of a nickname)  data {id, nickname, avatar}: the user of that id,
//                    else the newest whose nickname holds it; "未找到该用户" when none (the asker is never found)
//   api/call/record  (auth; page, list_rows)  data [{user_id, avatar, nickname, createtime, desc, is_active}] the
//                    asker's calls, newest first; the call routes record each call by recordCall(...)
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ConversationRoutes {
    /** One call: type "voice" | "video", seconds talked (0 = not answered), when it began (ms). */
    record Call(String from, String to, String type, int seconds, long time) {}

    private final List<Call> calls = new ArrayList<>();

    /** Records a call from one user to another (call it while holding the store, as the routes run). */
    void recordCall(User from, User to, String type, int seconds) {
        calls.add(new Call(from.id, to.id, type, seconds, System.currentTimeMillis()));
    }

    private final Store store;
    /** "me>peer" -> how many of peer's messages me has read. */
    private final Map<String, Integer> readCount = new HashMap<>();
    /** "user|notice" -> when the server first answered that notice (s). */
    private final Map<String, Long> noticed = new HashMap<>();

    ConversationRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("im/conversations", true, (r, u) -> ok("ok", conversations(r, u)));
        s.route("im/conversation/read", true, (r, u) -> {
            String peer = r.p("userID").trim();
            if (store.byId(peer) == null) return fail("用户不存在");
            readCount.put(u.id + ">" + peer, (int) store.relayed.stream()
                    .filter(m -> peer.equals(m.get("from")) && u.id.equals(m.get("to"))).count());
            return ok("ok", null);
        });
        s.route("api/message/notice", true, (r, u) -> ok("ok", HomeRoutes.page(r, notices(u), 10)));
        s.route("api/user/search", true, (r, u) -> {
            String key = r.p("keyword").trim();
            User found = key.equals(u.id) ? null : store.byId(key);
            if (found == null && !key.isEmpty()) {
                for (User o : store.all()) {
                    if (o != u && o.nickname.contains(key) && (found == null || o.created > found.created)) found = o;
                }
            }
            if (found == null) return fail("未找到该用户");
            return ok("ok", Map.of("id", found.id, "nickname", found.nickname, "avatar", HomeRoutes.url(r, found.avatar)));
        });
        s.route("api/call/record", true, (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Call c : calls) {
                boolean out = c.from().equals(u.id);
                if (!out && !c.to().equals(u.id)) continue;
                User o = store.byId(out ? c.to() : c.from());
                if (o == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", o.id);
                m.put("avatar", HomeRoutes.url(r, o.avatar));
                m.put("nickname", o.nickname);
                m.put("createtime", ProfileRoutes.TIME.format(Instant.ofEpochMilli(c.time())));
                m.put("desc", (out ? "呼出 " : "呼入 ") + (c.type().equals("video") ? "视频通话 " : "语音通话 ")
                        + (c.seconds() > 0 ? String.format("%02d:%02d", c.seconds() / 60, c.seconds() % 60) : "未接通"));
                m.put("is_active", HomeRoutes.online(o) ? 1 : 0);
                rows.add(0, m);
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
    }

    private List<Map<String, Object>> conversations(StubServer.Req r, User u) {
        Map<String, Map<String, Object>> byPeer = new LinkedHashMap<>();
        for (Map<String, Object> m : store.relayed) {
            boolean out = u.id.equals(m.get("from"));
            if (!out && !u.id.equals(m.get("to"))) continue;
            String peer = (String) (out ? m.get("to") : m.get("from"));
            User o = store.byId(peer);
            if (o == null) continue;
            Map<String, Object> c = byPeer.remove(peer);
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("userID", peer);
                c.put("showName", o.nickname);
                c.put("faceUrl", HomeRoutes.url(r, o.avatar));
                c.put("unreadCount", -readCount.getOrDefault(u.id + ">" + peer, 0));
            }
            if (!out) c.put("unreadCount", (Integer) c.get("unreadCount") + 1);
            c.put("lastMessage", m);
            byPeer.put(peer, c);
        }
        List<Map<String, Object>> list = new ArrayList<>(byPeer.values());
        Collections.reverse(list);
        return list;
    }

    private List<Map<String, Object>> notices(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        notice(list, u, "welcome", u.created / 1000, "欢迎加入", "欢迎你的到来！请完善资料、上传真实头像，"
                + "文明交友，谨防诈骗：平台不会以任何理由要求你转账。");
        if (u.idcard_status == 1) notice(list, u, "realname", 0, "实名认证已通过", "你的实名认证已通过。");
        if (!u.realPersonImage.isEmpty() && u.real_status == 1) notice(list, u, "realperson1", 0, "真人认证已通过", "你的真人认证已通过，资料将显示真人标识。");
        if (!u.realPersonImage.isEmpty() && u.real_status == 2) notice(list, u, "realperson2", 0, "真人认证未通过", "你的真人认证未通过，请上传本人清晰的正脸照片再次认证。");
        Store.Wechat w = store.wechats.get(u.id);
        if (w != null && w.status == 1) notice(list, u, "wechat1|" + w.wx_no, 0, "微信审核已通过", "你提交的微信已通过审核。");
        if (w != null && w.status == 2) notice(list, u, "wechat2|" + w.wx_no, 0, "微信审核未通过", "你提交的微信未通过审核：" + w.remark);
        list.sort((a, b) -> Long.compare((Long) b.get("createtime"), (Long) a.get("createtime")));
        return list;
    }

    /** Adds the notice, dated at `time` (s), or else when the server first answered it. */
    private void notice(List<Map<String, Object>> list, User u, String key, long time, String title, String content) {
        long when = noticed.computeIfAbsent(u.id + "|" + key, k -> time > 0 ? time : System.currentTimeMillis() / 1000);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("content", content);
        m.put("createtime", when);
        list.add(m);
    }
}
