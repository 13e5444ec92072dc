// Stand-in for the app's backend: the invite income ranking and the older single greeting (voice and text).
//   api/invite/rank  (auth; page)  data [{avatar, nickname, intro_num (users invited), sum (rebates in yuan), index (0-based
//                    place)}] the inviters, most invitees first
//   invite?code=     the invite page a shared link opens: the inviter's code to fill in at sign-up
//   api/user/greet   (auth; type text|voice, content; empty clears)  sets the user's greet_chat / greet_voice
//                    (read back in api/user/info)
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class TaskRoutes {

    TaskRoutes(StubServer s, Store store) {
        s.route("api/invite/rank", true, (r, u) -> {
            List<User> inviters = new ArrayList<>();
            for (User o : store.all()) {
                if (store.all().stream().anyMatch(i -> o.id.equals(i.inviterId))) inviters.add(o);
            }
            inviters.sort((a, b) -> Long.compare(invited(store, b), invited(store, a)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User o : inviters) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("avatar", HomeRoutes.url(r, o.avatar));
                m.put("nickname", o.nickname);
                m.put("intro_num", invited(store, o));
                m.put("sum", "0.00");
                m.put("index", rows.size());
                rows.add(m);
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("invite", false, (r, u) -> new StubServer.Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html lang=\"zh-CN\">"
                + "<head><meta charset=\"utf-8\"><title>邀请有奖</title></head>\n<body><h1>邀请码 " + r.p("code").replaceAll("[^A-Za-z0-9]", "")
                + "</h1>\n<p>下载注册时填写邀请码，好友充值你得奖励。</p></body></html>\n").getBytes(StandardCharsets.UTF_8), ""));
        s.route("api/user/greet", true, (r, u) -> {
            String type = r.p("type").trim(), content = r.p("content").trim();
            if (type.equals("text")) u.greet_chat = content;
            else if (type.equals("voice")) u.greet_voice = content;
            else return fail("招呼类型不正确");
            return ok(content.isEmpty() ? "已删除" : "设置成功", null);
        });
    }

    private static long invited(Store store, User u) {
        return store.all().stream().filter(i -> u.id.equals(i.inviterId)).count();
    }
}
