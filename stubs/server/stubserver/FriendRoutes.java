// Stand-in for the app's backend: the friends lists of the friends hub (follows and fans are in ProfileRoutes).
//   api/user/friends  (auth; page, list_rows, type 2 friends = users the asker and they both follow |
//                     1 close friends = friends who have sent each other gifts)
//                     data {list:[{id, user_id, avatar, nickname, gender, age, wealth_level, charm_level, real_status,
//                     idcard_status, is_active, status 1, value (intimacy: 10 a gift either way), updatetime}]}
package stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.ok;

final class FriendRoutes {
    FriendRoutes(StubServer s, Store store) {
        s.route("api/user/friends", true, (r, u) -> {
            boolean close = r.p("type").trim().equals("1");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String pair : store.follows) {
                if (!pair.startsWith(u.id + ">")) continue;
                User o = store.byId(pair.substring(pair.indexOf('>') + 1));
                if (o == null || !store.follows.contains(o.id + ">" + u.id)) continue;
                int gifts = 0;
                long last = 0;
                for (Store.Gift g : store.gifts) {
                    if (g.from().equals(u.id) && g.to().equals(o.id) || g.from().equals(o.id) && g.to().equals(u.id)) {
                        gifts += g.num();
                        last = Math.max(last, g.time());
                    }
                }
                if (close && gifts == 0) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(o.id));
                m.put("user_id", o.id);
                m.put("avatar", HomeRoutes.url(r, o.avatar));
                m.put("nickname", o.nickname);
                m.put("gender", o.gender);
                m.put("age", o.age);
                m.put("wealth_level", o.wealthLevel);
                m.put("charm_level", "");
                m.put("real_status", o.real_status);
                m.put("idcard_status", o.idcard_status);
                m.put("is_active", HomeRoutes.online(o) ? 1 : 0);
                m.put("status", 1);
                m.put("value", String.valueOf(gifts * 10));
                m.put("updatetime", last == 0 ? "" : ProfileRoutes.TIME.format(Instant.ofEpochMilli(last)));
                rows.add(0, m);
            }
            return ok("ok", Map.of("list", HomeRoutes.page(r, rows, 10)));
        });
    }
}
