// Stand-in for the app's backend: what a user does with profiles (the mine tab's profile screens).
//   api/user/edit        (auth; any of avatar, nickname, bio, audio_bio, greet_voice, tag_ids, photo_images, birthday
//                        yyyy-MM-dd, height, weight, waist, is_appointment, is_cohabit, is_house 0|1, hometown_cityid and
//                        the <option>_id fields of api/user/options)  changes the non-empty ones; data = the user
//   api/user/follow, api/user/unfollow (auth; user_id)
//   api/user/follows     (auth; page, list_rows)  data {list:[row]} whom the asker follows
//   api/user/fans        (auth; page, list_rows)  data {list:[row]} who follows the asker
//       row = {id, avatar, nickname, gender, wealth_level, charm_level, real_status, idcard_status, is_active,
//              status (1 = the asker follows them)}
//   api/guard/become     (auth; user_id)  costs GUARD_GOLD gold (refused without balance), once a pair
//   api/guard/list       (auth; user_id, type 1 whom user_id guards | 2 who guards user_id, page)
//                        data [{id, avatar, nickname, createtime, real_status}]
//   api/user/black       (auth; type 1 block | 0 unblock, user_id)  blocked users leave each other's home lists
//                        and can't message the blocker
//   api/user/blacklist   (auth; page)  data [{id, avatar, nickname, createtime}]
//   api/report/types     data [{id, name}];  api/report/add (auth; user_id, type_id, content)
//   api/report/list      (auth; page)  data [{nickname, type_name, content, status 0 pending|1 handled, createtime}]
//   api/wechat/info      (auth; to_user_id, empty = the asker)  own: null or {status 0 review|1 ok|2 refused,
//                        remark, wx_no, wx_qrcode, locked 0}; another's: {status, remark "", wx_no, wx_qrcode, locked}:
//                        an approved WeChat stays locked (account and QR empty) until the two have exchanged
//                        WX_INTIMACY messages (their intimacy); an unapproved one shows empty, unlocked
//   api/wechat/edit      (auth; wx_no, wx_qrcode)  submits for review (status 0);  api/wechat/reset (auth) clears it
package stubserver;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class ProfileRoutes {
    static final int GUARD_GOLD = 100;
    static final int WX_INTIMACY = 10;
    static final String[][] REPORT_TYPES = {
        {"1", "色情低俗"}, {"2", "诈骗"}, {"3", "骚扰辱骂"}, {"4", "虚假资料"}, {"5", "其他"},
    };
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());

    private final Store store;

    ProfileRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("api/user/edit", true, this::edit);
        s.route("api/user/follow", true, (r, u) -> {
            User o = other(r, u, "user_id");
            if (o == null) return fail("用户不存在");
            if (!store.follows.add(u.id + ">" + o.id)) return fail("已关注");
            return ok("关注成功", null);
        });
        s.route("api/user/unfollow", true, (r, u) -> {
            User o = other(r, u, "user_id");
            if (o == null) return fail("用户不存在");
            if (!store.follows.remove(u.id + ">" + o.id)) return fail("还未关注");
            return ok("已取消关注", null);
        });
        s.route("api/user/follows", true, (r, u) -> follows(r, u, true));
        s.route("api/user/fans", true, (r, u) -> follows(r, u, false));
        s.route("api/guard/become", true, (r, u) -> {
            User o = other(r, u, "user_id");
            if (o == null) return fail("用户不存在");
            for (Store.Guard g : store.guards) if (g.from().equals(u.id) && g.to().equals(o.id)) return fail("你已经是TA的守护");
            if (u.gold < GUARD_GOLD) return fail("金币不足，成为守护需要" + GUARD_GOLD + "金币，请先充值");
            store.gold(u, -GUARD_GOLD, 3, "守护" + o.nickname);
            store.guards.add(new Store.Guard(u.id, o.id, System.currentTimeMillis()));
            return ok("守护成功", null);
        });
        s.route("api/guard/list", true, (r, u) -> {
            String id = r.p("user_id").trim().isEmpty() ? u.id : r.p("user_id").trim();
            boolean whom = !r.p("type").trim().equals("2");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = store.guards.size() - 1; i >= 0; i--) {
                Store.Guard g = store.guards.get(i);
                if (!(whom ? g.from() : g.to()).equals(id)) continue;
                User o = store.byId(whom ? g.to() : g.from());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("avatar", HomeRoutes.url(r, o.avatar));
                m.put("nickname", o.nickname);
                m.put("createtime", TIME.format(Instant.ofEpochMilli(g.time())));
                m.put("real_status", o.real_status);
                rows.add(m);
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/user/black", true, (r, u) -> {
            User o = other(r, u, "user_id");
            if (o == null) return fail("用户不存在");
            if (r.p("type").trim().equals("0")) {
                store.blocks.remove(u.id + ">" + o.id);
                return ok("已移出黑名单", null);
            }
            store.blocks.putIfAbsent(u.id + ">" + o.id, System.currentTimeMillis());
            return ok("已拉黑", null);
        });
        s.route("api/user/blacklist", true, (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            store.blocks.forEach((pair, time) -> {
                if (!pair.startsWith(u.id + ">")) return;
                User o = store.byId(pair.substring(pair.indexOf('>') + 1));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("avatar", HomeRoutes.url(r, o.avatar));
                m.put("nickname", o.nickname);
                m.put("createtime", TIME.format(Instant.ofEpochMilli(time)));
                rows.add(0, m);
            });
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/report/types", false, (r, u) -> ok("ok", Store.idNames(REPORT_TYPES)));
        s.route("api/report/add", true, (r, u) -> {
            User o = other(r, u, "user_id");
            if (o == null) return fail("用户不存在");
            String type = r.p("type_id").trim();
            if (Store.name(REPORT_TYPES, type) == null) return fail("请选择举报类型");
            store.reports.add(new Store.Report(u.id, o.id, type, r.p("content").trim(), System.currentTimeMillis(), 0));
            return ok("举报成功，我们会尽快处理", null);
        });
        s.route("api/report/list", true, (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = store.reports.size() - 1; i >= 0; i--) {
                Store.Report p = store.reports.get(i);
                if (!p.from().equals(u.id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("nickname", store.byId(p.to()).nickname);
                m.put("type_name", Store.name(REPORT_TYPES, p.typeId()));
                m.put("content", p.content());
                m.put("status", p.status());
                m.put("createtime", TIME.format(Instant.ofEpochMilli(p.time())));
                rows.add(m);
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/wechat/info", true, (r, u) -> {
            String id = r.p("to_user_id").trim();
            User o = id.isEmpty() ? u : store.byId(id);
            if (o == null) return fail("用户不存在");
            Store.Wechat w = store.wechats.get(o.id);
            if (o == u && w == null) return ok("ok", null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", w == null ? 0 : w.status);
            m.put("remark", o == u ? w.remark : "");
            boolean locked = o != u && w != null && w.status == 1 && store.intimacy.getOrDefault(Store.pair(u, o), 0) < WX_INTIMACY;
            boolean shown = o == u || (w != null && w.status == 1 && !locked);
            m.put("wx_no", shown ? w.wx_no : "");
            m.put("wx_qrcode", shown && !w.wx_qrcode.isEmpty() ? HomeRoutes.url(r, w.wx_qrcode) : "");
            m.put("locked", locked ? 1 : 0);
            return ok("ok", m);
        });
        s.route("api/wechat/edit", true, (r, u) -> {
            String no = r.p("wx_no").trim(), qr = r.p("wx_qrcode").trim();
            if (no.isEmpty() && qr.isEmpty()) return fail("请填写微信号或上传二维码");
            Store.Wechat w = new Store.Wechat();
            w.wx_no = no;
            w.wx_qrcode = qr;
            store.wechats.put(u.id, w);
            return ok("提交成功，请等待审核", null);
        });
        s.route("api/wechat/reset", true, (r, u) -> {
            store.wechats.remove(u.id);
            return ok("已重置", null);
        });
    }

    /** The user the request names under key, not the asker; null when there is none. */
    private User other(StubServer.Req r, User u, String key) {
        User o = store.byId(r.p(key).trim());
        return o == u ? null : o;
    }

    private StubServer.Reply follows(StubServer.Req r, User u, boolean mine) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String pair : store.follows) {
            String a = pair.substring(0, pair.indexOf('>')), b = pair.substring(pair.indexOf('>') + 1);
            if (!(mine ? a : b).equals(u.id)) continue;
            User o = store.byId(mine ? b : a);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Integer.parseInt(o.id));
            m.put("avatar", HomeRoutes.url(r, o.avatar));
            m.put("nickname", o.nickname);
            m.put("gender", o.gender);
            m.put("wealth_level", o.wealthLevel);
            m.put("charm_level", "");
            m.put("real_status", o.real_status);
            m.put("idcard_status", o.idcard_status);
            m.put("is_active", HomeRoutes.online(o) ? 1 : 0);
            m.put("status", store.follows.contains(u.id + ">" + o.id) ? 1 : 0);
            rows.add(0, m);
        }
        return ok("ok", Map.of("list", HomeRoutes.page(r, rows, 10)));
    }

    private StubServer.Reply edit(StubServer.Req r, User u) {
        String nickname = r.p("nickname").trim();
        if (nickname.length() > 16) return fail("昵称不能超过16个字");
        String birthday = r.p("birthday").trim();
        LocalDate born = null;
        if (!birthday.isEmpty()) {
            try {
                born = LocalDate.parse(birthday);
            } catch (DateTimeException e) {
                return fail("生日格式不正确");
            }
            if (Period.between(born, LocalDate.now()).getYears() < 18) return fail("未满18岁不能注册");
        }
        String city = r.p("hometown_cityid").trim();
        if (!city.isEmpty() && Store.cityName(city) == null) return fail("城市不存在");
        if (!r.p("job_id").trim().isEmpty() && Store.name(Store.JOBS, r.p("job_id").trim()) == null) return fail("职业不存在");
        if (!r.p("character_id").trim().isEmpty() && Store.name(Store.CHARACTERS, r.p("character_id").trim()) == null) return fail("性格不存在");
        for (Map.Entry<String, String[][]> e : Store.OPTIONS.entrySet()) {
            String id = r.p(e.getKey() + "_id").trim();
            if (!id.isEmpty() && Store.name(e.getValue(), id) == null) return fail("选项不存在");
        }
        for (String tag : r.p("tag_ids").split(",")) {
            if (!tag.isBlank() && Store.name(Store.OPTIONS.get("tag"), tag.trim()) == null) return fail("标签不存在");
        }
        for (String flag : new String[]{"is_appointment", "is_cohabit", "is_house"}) {
            String v = r.p(flag).trim();
            if (!v.isEmpty() && !v.equals("0") && !v.equals("1")) return fail("选项不存在");
        }

        if (!nickname.isEmpty()) u.nickname = nickname;
        if (born != null) {
            u.birthday = born.toString();
            u.age = Period.between(born, LocalDate.now()).getYears();
        }
        if (!city.isEmpty()) {
            u.hometown_cityid = city;
            u.hometown_city = Store.cityName(city);
        }
        if (!r.p("job_id").trim().isEmpty()) {
            u.job_id = r.p("job_id").trim();
            u.job = Store.name(Store.JOBS, u.job_id);
        }
        if (!r.p("character_id").trim().isEmpty()) {
            u.character_id = r.p("character_id").trim();
            u.character = Store.name(Store.CHARACTERS, u.character_id);
        }
        String v;
        if (!(v = r.p("avatar").trim()).isEmpty()) u.avatar = v;
        if (!(v = r.p("bio").trim()).isEmpty()) u.bio = v;
        if (!(v = r.p("audio_bio").trim()).isEmpty()) u.audio_bio = v;
        if (!(v = r.p("greet_voice").trim()).isEmpty()) u.greet_voice = v;
        if (!(v = r.p("tag_ids").trim()).isEmpty()) u.tag_ids = v;
        if (!(v = r.p("photo_images").trim()).isEmpty()) u.photo_images = v;
        if (!(v = r.p("height").trim()).isEmpty()) u.height = v;
        if (!(v = r.p("weight").trim()).isEmpty()) u.weight = v;
        if (!(v = r.p("waist").trim()).isEmpty()) u.waist = v;
        if (!(v = r.p("is_appointment").trim()).isEmpty()) u.is_appointment = Integer.parseInt(v);
        if (!(v = r.p("is_cohabit").trim()).isEmpty()) u.is_cohabit = Integer.parseInt(v);
        if (!(v = r.p("is_house").trim()).isEmpty()) u.is_house = Integer.parseInt(v);
        for (Map.Entry<String, String[][]> e : Store.OPTIONS.entrySet()) {
            String id = r.p(e.getKey() + "_id").trim();
            if (id.isEmpty()) continue;
            String name = Store.name(e.getValue(), id);
            switch (e.getKey()) {
                case "constellation" -> { u.constellation_id = id; u.constellation = name; }
                case "education" -> { u.education_id = id; u.education = name; }
                case "wages" -> { u.wages_id = id; u.wages = name; }
                case "live" -> { u.live_id = id; u.live = name; }
                case "car" -> { u.car_id = id; u.car = name; }
                case "stature" -> { u.stature_id = id; u.stature = name; }
                case "chest" -> { u.chest_id = id; u.chest = name; }
                case "marital" -> { u.marital_id = id; u.marital = name; }
                default -> { }
            }
        }
        return ok("保存成功", u);
    }
}
