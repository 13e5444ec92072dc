// Stand-in for the app's backend: the gift panel (index4/gift DialogGift) of posts, chats and calls.
//   api/gift/list  (auth)  data {gold (the asker's), list:[{id, name, image, value (gold each), special, md5}]}
//   api/gift/send  (auth; to_user_id, gift_id, num, type 1 post | 2 chat/call, dt_id)  costs value x num gold
//                  (refused without balance), which the receiver earns as diamonds; counted on the post dt_id
//                  when given; data {gold (left)}
//   gift/<id>.png the gift's picture; gift/<id>.svga | gift/<id>.mp4 its animation (SVGA or VAP), whose
//   md5 the list gives
package stubserver;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class GiftRoutes {
    /** {id, name, gold each, animation file} */
    private static final String[][] GIFTS = {
        {"1", "玫瑰", "10", "1.svga"}, {"2", "跑车", "100", "2.mp4"}, {"3", "火箭", "500", "3.mp4"}, {"4", "棒棒糖", "1", ""},
    };

    GiftRoutes(StubServer s, Store store, DynamicRoutes posts) {
        for (String[] g : GIFTS) {
            s.route("gift/" + g[0] + ".png", false, (r, u) -> HomeRoutes.png(64, 64, new Color(0xF06292 + Integer.parseInt(g[0]) * 0x1020)));
            if (!g[3].isEmpty()) {
                s.route("gift/" + g[3], false, (r, u) -> new StubServer.Reply(200, "application/octet-stream", effect(g), ""));
            }
        }
        s.route("api/gift/list", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] g : GIFTS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(g[0]));
                m.put("name", g[1]);
                m.put("image", r.base + "gift/" + g[0] + ".png");
                m.put("value", Integer.parseInt(g[2]));
                m.put("special", g[3].isEmpty() ? "" : r.base + "gift/" + g[3]);
                m.put("md5", g[3].isEmpty() ? "" : md5(effect(g)));
                list.add(m);
            }
            return ok("ok", Map.of("gold", u.gold, "list", list));
        });
        s.route("api/gift/send", true, (r, u) -> {
            String[] gift = null;
            for (String[] g : GIFTS) if (g[0].equals(r.p("gift_id").trim())) gift = g;
            if (gift == null) return fail("礼物不存在");
            User to = store.byId(r.p("to_user_id").trim());
            if (to == null) return fail("用户不存在");
            if (to == u) return fail("不能给自己送礼物");
            int num = HomeRoutes.num(r, "num", 1);
            if (num < 1) return fail("数量不正确");
            int dtId = HomeRoutes.num(r, "dt_id", 0);
            if (dtId != 0 && !posts.exists(dtId)) return fail("动态不存在");
            int cost = Integer.parseInt(gift[2]) * num;
            if (u.gold < cost) return fail("金币不足，请先充值");
            store.gold(u, -cost, 2, "送给" + to.nickname + "的" + gift[1] + "x" + num);
            to.diamond += cost;
            store.logs.add(new Store.Log(to.id, "diamond", 1, "+" + cost, "收到" + u.nickname + "的" + gift[1] + "x" + num, System.currentTimeMillis()));
            store.gifts.add(new Store.Gift(u.id, to.id, gift[1], num, System.currentTimeMillis()));
            if (dtId != 0) posts.gift(dtId, u, num);
            return ok("赠送成功", Map.of("gold", u.gold));
        });
    }

    /** The animation file's bytes (the players here draw nothing, so any bytes serve). */
    private static byte[] effect(String[] g) {
        return ("gift animation " + g[1] + " " + g[3]).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
