// Stand-in for the app's backend: voice and video calls, as the call kit stand-in reports them (the real
// service hears of them from the call SDK). A call costs the callee's price (voice or video) in gold a minute,
// paid by the caller, or by the callee when the caller is a woman; a call to a service account is free, and so is
// the video call that the home tab's free invite (api/index/video_free) granted. The one
// who does not pay earns the gold as diamonds.
//   call/start   (auth; to, type audio|video)  charges the first minute (refused when the payer lacks it);
//                data {call_id, nickname, avatar, price, payer (user id, "" when free)}
//   call/minute  (auth; call_id)  charges the next minute if the payer has it: data {paid 1|0, payer_is_me 1|0}
//   call/end     (auth; call_id, duration (s) by the kit's clock)  ends the call: data {minutes}; the call goes into the call records
//                (ConversationRoutes' recordCall)
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class CallRoutes {
    /** A call: from and to (user ids), type audio|video, price a minute, payer ("" free), minutes paid, ended. */
    static final class Call {
        String id, from, to, type, payer;
        int price, minutes;
        boolean ended;
    }

    private final List<Call> calls = new ArrayList<>();

    CallRoutes(StubServer s, Store store, ConversationRoutes records) {
        s.route("call/start", true, (r, u) -> {
            User o = store.byId(r.p("to").trim());
            if (o == null || o == u) return fail("用户不存在");
            Call c = new Call();
            c.id = String.valueOf(calls.size() + 1);
            c.from = u.id;
            c.to = o.id;
            c.type = r.p("type").trim().equals("video") ? "video" : "audio";
            c.price = c.type.equals("video") ? o.videoPrice : o.voicePrice;
            boolean invited = c.type.equals("video") && o.id.equals(u.freeVideoTo);
            if (invited) u.freeVideoTo = "";
            c.payer = o.is_kefu == 1 || invited ? "" : u.gender == 0 ? o.id : u.id;
            if (!charge(store, c)) return fail(c.payer.equals(u.id) ? "余额不足" : "对方余额不足");
            calls.add(c);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("call_id", c.id);
            data.put("nickname", o.nickname);
            data.put("avatar", HomeRoutes.url(r, o.avatar));
            data.put("price", c.price);
            data.put("payer", c.payer);
            return ok("ok", data);
        });
        s.route("call/minute", true, (r, u) -> {
            Call c = find(r.p("call_id").trim(), u);
            if (c == null || c.ended) return fail("通话已结束");
            return ok("ok", Map.of("paid", charge(store, c) ? 1 : 0, "payer_is_me", c.payer.equals(u.id) ? 1 : 0));
        });
        s.route("call/end", true, (r, u) -> {
            Call c = find(r.p("call_id").trim(), u);
            if (c == null) return fail("通话不存在");
            if (!c.ended) {
                c.ended = true;
                records.recordCall(store.byId(c.from), store.byId(c.to), c.type.equals("video") ? "video" : "voice",
                        Math.max(1, HomeRoutes.num(r, "duration", 1)));
            }
            return ok("ok", Map.of("minutes", c.minutes));
        });
    }

    private Call find(String id, User u) {
        for (Call c : calls) if (c.id.equals(id) && (c.from.equals(u.id) || c.to.equals(u.id))) return c;
        return null;
    }

    /** Charges one minute to the payer and credits the other side; false when the payer lacks it. */
    private static boolean charge(Store store, Call c) {
        if (c.payer.isEmpty()) return true;
        User payer = store.byId(c.payer);
        User earner = store.byId(c.payer.equals(c.from) ? c.to : c.from);
        if (payer.gold < c.price) return false;
        String what = c.type.equals("video") ? "视频通话" : "语音通话";
        store.gold(payer, -c.price, 7, what);
        earner.diamond += c.price;
        store.logs.add(new Store.Log(earner.id, "diamond", 1, "+" + c.price, what, System.currentTimeMillis()));
        c.minutes++;
        return true;
    }
}
