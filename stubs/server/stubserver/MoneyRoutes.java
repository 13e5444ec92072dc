// Stand-in for the app's backend: gold, VIP, wallet, withdrawals, invitations and tasks. The payment providers
// can't be reached: an order is made and stays unpaid (no gold, no VIP) until the provider's payment notice
// (pay/notify) arrives, which neither the app nor any stand-in sends (only tests do). Diamonds and money come
// from calls and gifts received, so they start at none.
//   api/pay/goldconfig      (auth)  data {gold, money_to_gold, goldconfig:[{id, is_default, title, gold, vip_gold, money}...,
//                           {id -1, title 自定义}]}
//   api/pay/recharge        (auth; id, pay_type wechat|alipay, money = yuan when id -1)  data {order_info, url}
//   api/vip/config          (auth)  data {vip_endtime (unix s, "0" none), vipconfig:[{id, title, info, money, gold_num, diff_price}]}
//   api/vip/pay             (auth; rc_id, pay_type, type, user_id)  data {order_info, url}
//   pay/order?no=           the page an order's url opens (unpaid)
//   pay/notify              the provider's payment notice (out_trade_no, total_amount, trade_status TRADE_SUCCESS):
//                           credits the order once (gold: the package's, + its vip_gold for a VIP; VIP: days and gold_num)
//   api/wallet/exchange_config (auth)  data {jewel_to_money (yuan a diamond), money_to_gold}
//   api/wallet/exchange_list   (auth)  data [{id, money, gold, money_to_gold}..., {id -1, money_to_gold}]
//   api/wallet/money_to_gold   (auth; id, money = yuan when id -1)   api/wallet/jewel_to_money (auth; jewel)
//   api/wallet/info         (auth)  data {diamond, money, gold, rmb_money (the diamonds' worth in yuan)}
//   api/wallet/money_config (auth)  data {show, rate (diamonds a yuan), list:[{id, money, diamond}..., {id -1}]}
//   api/wallet/diamond_to_money (auth; id, type, money)   api/wallet/gold_config (auth)  data {list:[{id, gold, diamond}..., {id -1}]}
//   api/wallet/diamond_to_gold  (auth; id, type, gold)  GOLD_DIAMONDS diamonds a gold
//   api/wallet/diamond_log  (auth; page, type 1 income | 2 exchange)  data [{createtime (unix s), change_value, remark}]
//                           (change_value of the logs: "-5" or "5", the app adds the plus sign)
//   api/wallet/money_log    (auth; page)  data [{createtime, change_value, log_text}]
//   api/wallet/gold_log     (auth; type 0 all | 19 exchange, page)  data [{createtime, change_value, log_text}]
//   api/wallet/withdraw_config (auth)  data {show, withdrawal_rate (fee %), list:[{id, money, real_money, type}..., {id -1}]}
//   api/wallet/withdraw     (auth; id, type 1 alipay | 2 bank, money)  needs the account bound and the money
//   api/wallet/withdraw_log (auth; page)  data [{createtime, title, number, status 0 review|1 paid|2 refused}]
//   api/wallet/daily        (auth; day yyyy-M-d)  data {today_profit, today_time_income, today_gift_income,
//                           today_chat_income, today_task_income, today_time, today_user_num, today_chat_min, today_chat_user_num}
//   api/wallet/daily_log    (auth; day, page)  data [{remark, change_value}] the diamonds earned that day
//   api/invite/info         (auth)  data {week_profit, last_week_profit, week_count, last_week_count, total_count}
//   api/invite/list         (auth; page)  data {total, data:[{avatar, nickname, createtime, cash_money}]} whom the asker invited
//   api/invite/posters      data [image address]
//   api/task/list           (auth; type 1 newbie | 2 daily)  data [{id, name, exp (gold), number, finish_number (from what the
//                           user did: avatar, sign, verification, greetings, sign-in, hellos), is_finish, is_reward, jump_url}];  api/task/reward (auth; id)  a finished task's gold, once (daily: a day)
//   api/user/price_config   (auth)  data {text, audio, video: [{price, level (charm level needed)}]}
//   api/user/set_price      (auth; type chat|voice|video|wx, price)  chat and voice need real-name or real-person verification
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class MoneyRoutes {
    static final int MONEY_TO_GOLD = 10;
    static final int GOLD_DIAMONDS = 20;
    static final int YUAN_DIAMONDS = 100;
    static final double WITHDRAW_FEE = 7.0;
    /** {id, yuan, gold, vip bonus gold, is_default} */
    static final int[][] GOLD_PACKS = {{1, 6, 60, 6, 0}, {2, 30, 300, 30, 1}, {3, 68, 680, 80, 0}, {4, 128, 1280, 200, 0}};
    /** {id, title, info (old price), yuan, gold given} */
    static final String[][] VIP_PLANS = {{"1", "1个月", "原价¥40", "30", "100"}, {"2", "3个月", "原价¥120", "78", "400"}, {"3", "12个月", "原价¥480", "258", "2000"}};
    static final int[] VIP_DAYS = {30, 90, 365};
    static final int[] MONEY_OPTIONS = {10, 50, 100};
    static final int[] GOLD_OPTIONS = {100, 500, 1000};
    /** {id, name, exp (gold), number, jump_url} newbie and daily tasks; a link of the app's scheme opens a screen, another is shown. */
    static final Object[][] NEWBIE = {{1, "上传头像", 20, 1, "yuanyinapp://edit_info"}, {2, "填写个性签名", 20, 1, "yuanyinapp://edit_info"},
            {3, "完成实名认证", 50, 1, "yuanyinapp://auth"}, {4, "设置招呼语", 20, 1, "yuanyinapp://greet"},
            {5, "关注官方公众号", 10, 1, "https://mp.weixin.qq.com/"}};
    static final Object[][] DAILY = {{11, "每日签到", 10, 1, ""}, {12, "向3位用户打招呼", 20, 3, "yuanyinapp://home"}};
    /** {price, charm level needed} */
    static final int[][] TEXT_PRICES = {{0, 0}, {1, 0}, {2, 1}, {5, 3}};
    static final int[][] AUDIO_PRICES = {{10, 0}, {20, 2}, {30, 4}};
    static final int[][] VIDEO_PRICES = {{20, 0}, {40, 2}, {60, 4}};
    static final int[] WX_MONEY = {50, 500};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());

    private final Store store;
    /** Unpaid orders: number -> what paying it credits. */
    private final Map<String, java.util.function.Consumer<User>> credits = new java.util.HashMap<>();

    MoneyRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("api/pay/goldconfig", true, (r, u) -> {
            List<Map<String, Object>> packs = new ArrayList<>();
            for (int[] p : GOLD_PACKS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p[0]);
                m.put("is_default", p[4]);
                m.put("title", p[2] + "金币");
                m.put("gold", String.valueOf(p[2]));
                m.put("vip_gold", p[3]);
                m.put("money", String.valueOf(p[1]));
                packs.add(m);
            }
            packs.add(Map.of("id", -1, "title", "自定义"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gold", String.valueOf(u.gold));
            data.put("money_to_gold", String.valueOf(MONEY_TO_GOLD));
            data.put("goldconfig", packs);
            return ok("ok", data);
        });
        s.route("api/pay/recharge", true, (r, u) -> {
            String id = r.p("id").trim();
            String yuan = null;
            int[] pack = null;
            for (int[] p : GOLD_PACKS) if (String.valueOf(p[0]).equals(id)) pack = p;
            if (pack != null) yuan = String.valueOf(pack[1]);
            if (id.equals("-1")) {
                int money = HomeRoutes.num(r, "money", 0);
                if (money < 1) return fail("请输入充值金额");
                yuan = String.valueOf(money);
            }
            if (yuan == null) return fail("请选择充值套餐");
            int[] chosen = pack;
            String amount = yuan;
            int gold = pack != null ? pack[2] : Integer.parseInt(yuan) * MONEY_TO_GOLD;
            return order(r, u, "充值金币", yuan, payer -> store.gold(payer,
                    gold + (chosen != null && payer.is_vip == 1 ? chosen[3] : 0), 5, "充值" + amount + "元"));
        });
        s.route("api/vip/config", true, (r, u) -> {
            List<Map<String, Object>> plans = new ArrayList<>();
            for (String[] p : VIP_PLANS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Integer.parseInt(p[0]));
                m.put("title", p[1]);
                m.put("info", p[2]);
                m.put("money", p[3]);
                m.put("gold_num", Integer.parseInt(p[4]));
                m.put("diff_price", String.valueOf(Integer.parseInt(p[2].substring(3)) - Integer.parseInt(p[3])));
                plans.add(m);
            }
            return ok("ok", Map.of("vip_endtime", String.valueOf(u.vipEnd), "vipconfig", plans));
        });
        s.route("api/vip/pay", true, (r, u) -> {
            for (int i = 0; i < VIP_PLANS.length; i++) {
                String[] p = VIP_PLANS[i];
                int days = VIP_DAYS[i];
                if (p[0].equals(r.p("rc_id").trim())) return order(r, u, "开通VIP" + p[1], p[3], payer -> {
                    long now = System.currentTimeMillis() / 1000;
                    payer.vipEnd = Math.max(now, payer.vipEnd) + days * 86400L;
                    payer.is_vip = 1;
                    store.gold(payer, Integer.parseInt(p[4]), 6, "开通VIP" + p[1] + "赠送");
                });
            }
            return fail("请选择VIP套餐");
        });
        s.route("pay/order", false, (r, u) -> {
            Store.Order o = null;
            for (Store.Order x : store.orders) if (x.no().equals(r.p("no"))) o = x;
            if (o == null) return StubServer.envelope(404, 404, "订单不存在", null);
            String html = "<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\"><title>订单支付</title></head>\n<body>"
                    + "<h1>" + o.what() + "</h1><p>订单号 " + o.no() + "，金额 ¥" + o.money() + "</p>"
                    + "<p>支付渠道暂不可用，订单未支付。</p></body></html>\n";
            return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), "");
        });
        s.route("pay/notify", false, (r, u) -> {
            Store.Order o = null;
            for (Store.Order x : store.orders) if (x.no().equals(r.p("out_trade_no").trim())) o = x;
            java.util.function.Consumer<User> credit = o == null ? null : credits.get(o.no());
            boolean paid = credit != null && r.p("trade_status").trim().equals("TRADE_SUCCESS")
                    && r.p("total_amount").trim().equals(o.money()) && store.byId(o.user()) != null;
            if (paid) {
                credits.remove(o.no());
                credit.accept(store.byId(o.user()));
            }
            return new StubServer.Reply(200, "text/plain; charset=utf-8", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8), "");
        });
        s.route("api/wallet/info", true, (r, u) -> ok("ok", Map.of(
                "diamond", String.valueOf(u.diamond), "money", String.format("%.2f", u.money), "gold", String.valueOf(u.gold),
                "rmb_money", String.format("%.2f", (double) u.diamond / YUAN_DIAMONDS))));
        s.route("api/wallet/exchange_config", true, (r, u) -> ok("ok", Map.of(
                "jewel_to_money", String.valueOf(1.0 / YUAN_DIAMONDS), "money_to_gold", MONEY_TO_GOLD)));
        s.route("api/wallet/exchange_list", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < MONEY_OPTIONS.length; i++) {
                list.add(Map.of("id", i + 1, "money", String.valueOf(MONEY_OPTIONS[i]), "gold", MONEY_OPTIONS[i] * MONEY_TO_GOLD,
                        "money_to_gold", MONEY_TO_GOLD));
            }
            list.add(Map.of("id", -1, "money_to_gold", MONEY_TO_GOLD));
            return ok("ok", list);
        });
        s.route("api/wallet/money_to_gold", true, (r, u) -> {
            int yuan = pick(r, MONEY_OPTIONS, "money");
            if (yuan < 1) return fail("请选择兑换金额");
            if (u.money < yuan) return fail("余额不足");
            u.money -= yuan;
            log(u, "money", 2, "-" + yuan, "兑换" + yuan * MONEY_TO_GOLD + "金币");
            store.gold(u, yuan * MONEY_TO_GOLD, 19, "余额兑换");
            return ok("兑换成功", null);
        });
        s.route("api/wallet/jewel_to_money", true, (r, u) -> {
            int jewel = HomeRoutes.num(r, "jewel", 0);
            if (jewel < 1) return fail("请输入兑换数量");
            if (u.diamond < jewel) return fail("钻石不足");
            u.diamond -= jewel;
            u.money += (double) jewel / YUAN_DIAMONDS;
            log(u, "diamond", 2, "-" + jewel, "兑换余额");
            log(u, "money", 2, "+" + String.format("%.2f", (double) jewel / YUAN_DIAMONDS), "钻石兑换");
            return ok("兑换成功", null);
        });
        s.route("api/wallet/money_config", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < MONEY_OPTIONS.length; i++) {
                list.add(Map.of("id", i + 1, "money", String.valueOf(MONEY_OPTIONS[i]), "diamond", String.valueOf(MONEY_OPTIONS[i] * YUAN_DIAMONDS)));
            }
            list.add(Map.of("id", -1));
            return ok("ok", Map.of("show", YUAN_DIAMONDS + "钻石可兑换1元", "rate", (double) YUAN_DIAMONDS, "list", list));
        });
        s.route("api/wallet/diamond_to_money", true, (r, u) -> {
            int yuan = pick(r, MONEY_OPTIONS, "money");
            if (yuan < 1) return fail("请选择兑换金额");
            int diamonds = yuan * YUAN_DIAMONDS;
            if (u.diamond < diamonds) return fail("钻石不足");
            u.diamond -= diamonds;
            u.money += yuan;
            log(u, "diamond", 2, "-" + diamonds, "兑换" + yuan + "元");
            log(u, "money", 2, "+" + yuan, "钻石兑换");
            return ok("兑换成功", null);
        });
        s.route("api/wallet/gold_config", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < GOLD_OPTIONS.length; i++) {
                list.add(Map.of("id", i + 1, "gold", String.valueOf(GOLD_OPTIONS[i]), "diamond", String.valueOf(GOLD_OPTIONS[i] * GOLD_DIAMONDS)));
            }
            list.add(Map.of("id", -1));
            return ok("ok", Map.of("list", list));
        });
        s.route("api/wallet/diamond_to_gold", true, (r, u) -> {
            int gold = pick(r, GOLD_OPTIONS, "gold");
            if (gold < 1) return fail("请选择兑换数量");
            int diamonds = gold * GOLD_DIAMONDS;
            if (u.diamond < diamonds) return fail("钻石不足");
            u.diamond -= diamonds;
            log(u, "diamond", 2, "-" + diamonds, "兑换" + gold + "金币");
            store.gold(u, gold, 19, "钻石兑换");
            return ok("兑换成功", null);
        });
        s.route("api/wallet/diamond_log", true, (r, u) -> {
            int type = HomeRoutes.num(r, "type", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Log l : logs(u, "diamond", l -> l.type() == type)) {
                rows.add(Map.of("createtime", String.valueOf(l.time() / 1000), "change_value", l.change().replace("+", ""), "remark", l.text()));
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/wallet/money_log", true, (r, u) -> ok("ok", HomeRoutes.page(r, rows(logs(u, "money", l -> true)), 10)));
        s.route("api/wallet/gold_log", true, (r, u) -> {
            int type = HomeRoutes.num(r, "type", 0);
            return ok("ok", HomeRoutes.page(r, rows(logs(u, "gold", l -> type == 0 || l.type() == type)), 10));
        });
        s.route("api/wallet/withdraw_config", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < MONEY_OPTIONS.length; i++) {
                list.add(Map.of("id", i + 1, "money", String.valueOf(MONEY_OPTIONS[i]),
                        "real_money", String.format("%.2f", MONEY_OPTIONS[i] * (100 - WITHDRAW_FEE) / 100), "type", 0));
            }
            list.add(Map.of("id", -1));
            return ok("ok", Map.of("show", "提现收取" + WITHDRAW_FEE + "%手续费，1-3个工作日到账", "withdrawal_rate", WITHDRAW_FEE, "list", list));
        });
        s.route("api/wallet/withdraw", true, (r, u) -> {
            String type = r.p("type").trim();
            if (!type.equals("1") && !type.equals("2")) return fail("请选择提现方式");
            if (!u.payAccounts.containsKey(type.equals("1") ? "alipay" : "bank")) return fail(type.equals("1") ? "请先绑定支付宝" : "请先绑定银行卡");
            int yuan = pick(r, MONEY_OPTIONS, "money");
            if (yuan < 1) return fail("请选择提现金额");
            if (u.money < yuan) return fail("余额不足");
            u.money -= yuan;
            log(u, "money", 3, "-" + yuan, (type.equals("1") ? "提现到支付宝" : "提现到银行卡"));
            return ok("提现申请已提交", null);
        });
        s.route("api/wallet/withdraw_log", true, (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Log l : logs(u, "money", l -> l.type() == 3)) {
                rows.add(Map.of("createtime", TIME.format(Instant.ofEpochMilli(l.time())), "title", l.text(), "number", l.change(), "status", 0));
            }
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/wallet/daily", true, (r, u) -> {
            LocalDate day = day(r);
            if (day == null) return fail("日期不正确");
            int income = 0;
            for (Store.Log l : logs(u, "diamond", l -> l.type() == 1 && onDay(l, day))) income += Integer.parseInt(l.change().replace("+", ""));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("today_profit", (double) income);
            m.put("today_time_income", 0.0);
            m.put("today_gift_income", (double) income);
            m.put("today_chat_income", 0.0);
            m.put("today_task_income", 0);
            m.put("today_time", 0);
            m.put("today_user_num", 0);
            m.put("today_chat_min", 0);
            m.put("today_chat_user_num", 0);
            return ok("ok", m);
        });
        s.route("api/wallet/daily_log", true, (r, u) -> {
            LocalDate day = day(r);
            if (day == null) return fail("日期不正确");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Log l : logs(u, "diamond", l -> l.type() == 1 && onDay(l, day))) rows.add(Map.of("remark", l.text(), "change_value", l.change()));
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/invite/info", true, (r, u) -> {
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            long week = 0, lastWeek = 0, total = 0;
            for (User o : invited(u)) {
                LocalDate d = Instant.ofEpochMilli(o.created).atZone(ZoneId.systemDefault()).toLocalDate();
                total++;
                if (!d.isBefore(monday)) week++;
                else if (!d.isBefore(monday.minusWeeks(1))) lastWeek++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("week_profit", "0.00");
            m.put("last_week_profit", "0.00");
            m.put("week_count", String.valueOf(week));
            m.put("last_week_count", String.valueOf(lastWeek));
            m.put("total_count", String.valueOf(total));
            return ok("ok", m);
        });
        s.route("api/invite/list", true, (r, u) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User o : invited(u)) {
                rows.add(0, Map.of("avatar", HomeRoutes.url(r, o.avatar), "nickname", o.nickname,
                        "createtime", TIME.format(Instant.ofEpochMilli(o.created)), "cash_money", "0.00"));
            }
            return ok("ok", Map.of("total", rows.size(), "data", HomeRoutes.page(r, rows, 10)));
        });
        s.route("poster/1.png", false, (r, u) -> HomeRoutes.png(360, 640, new java.awt.Color(0xF48FB1)));
        s.route("api/invite/posters", false, (r, u) -> ok("ok", List.of(r.base + "poster/1.png")));
        s.route("api/task/list", true, (r, u) -> {
            boolean daily = r.p("type").trim().equals("2");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] t : daily ? DAILY : NEWBIE) {
                int id = (int) t[0], number = (int) t[3], done = Math.min(number, progress(u, id));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("name", t[1]);
                m.put("exp", t[2]);
                m.put("number", number);
                m.put("finish_number", done);
                m.put("is_finish", done >= number ? 1 : 0);
                m.put("is_reward", u.rewarded.contains(rewardKey(id)) ? 1 : 0);
                m.put("jump_url", t[4]);
                rows.add(m);
            }
            return ok("ok", rows);
        });
        s.route("api/task/reward", true, (r, u) -> {
            int id = HomeRoutes.num(r, "id", 0);
            for (Object[] t : concat(NEWBIE, DAILY)) {
                if ((int) t[0] != id) continue;
                if (progress(u, id) < (int) t[3]) return fail("任务还未完成");
                if (!u.rewarded.add(rewardKey(id))) return fail("奖励已领取");
                store.gold(u, (int) t[2], 4, "任务奖励：" + t[1]);
                return ok("领取成功，获得" + t[2] + "金币", null);
            }
            return fail("任务不存在");
        });
        s.route("api/user/price_config", true, (r, u) -> ok("ok", Map.of(
                "text", prices(TEXT_PRICES), "audio", prices(AUDIO_PRICES), "video", prices(VIDEO_PRICES))));
        s.route("api/user/set_price", true, (r, u) -> {
            String type = r.p("type").trim();
            int price = HomeRoutes.num(r, "price", -1);
            if (type.equals("wx")) {
                if (price < WX_MONEY[0] || price > WX_MONEY[1]) return fail("价格需在" + WX_MONEY[0] + "-" + WX_MONEY[1] + "金币之间");
                u.wxPrice = price;
                return ok("设置成功", null);
            }
            if ((type.equals("chat") || type.equals("voice")) && u.idcard_status != 1 && u.real_status != 1) return fail("请先完成实名认证或真人认证");
            int[][] table = type.equals("chat") ? TEXT_PRICES : type.equals("voice") ? AUDIO_PRICES : type.equals("video") ? VIDEO_PRICES : null;
            if (table == null) return fail("类型不正确");
            for (int[] p : table) {
                if (p[0] != price) continue;
                if (p[1] > 0) return fail("魅力等级达到Lv." + p[1] + "才能设置该价格");
                if (type.equals("chat")) u.chatPrice = price;
                else if (type.equals("voice")) u.voicePrice = price;
                else u.videoPrice = price;
                return ok("设置成功", null);
            }
            return fail("价格不正确");
        });
    }

    private StubServer.Reply order(StubServer.Req r, User u, String what, String yuan, java.util.function.Consumer<User> credit) {
        String payType = r.p("pay_type").trim();
        if (!payType.equals("wechat") && !payType.equals("alipay")) return fail("请选择支付方式");
        Store.Order o = new Store.Order(String.valueOf(System.currentTimeMillis()) + store.randomString("0123456789", 4),
                u.id, what, yuan, payType, System.currentTimeMillis());
        store.orders.add(o);
        credits.put(o.no(), credit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_info", payType.equals("alipay") ? "out_trade_no=" + o.no() + "&subject=" + what + "&total_amount=" + yuan : "");
        data.put("url", payType.equals("wechat") ? r.base + "pay/order?no=" + o.no() : "");
        return ok("订单已创建", data);
    }

    /** The amount of the option `id` names (1-based), or for id -1 the amount sent under key. */
    private static int pick(StubServer.Req r, int[] options, String key) {
        int id = HomeRoutes.num(r, "id", 0);
        if (id == -1) return HomeRoutes.num(r, key, 0);
        return id >= 1 && id <= options.length ? options[id - 1] : 0;
    }

    private void log(User u, String kind, int type, String change, String text) {
        store.logs.add(new Store.Log(u.id, kind, type, change, text, System.currentTimeMillis()));
    }

    /** The user's entries of a kind, newest first. */
    private List<Store.Log> logs(User u, String kind, Predicate<Store.Log> keep) {
        List<Store.Log> list = new ArrayList<>();
        for (Store.Log l : store.logs) if (l.user().equals(u.id) && l.kind().equals(kind) && keep.test(l)) list.add(0, l);
        return list;
    }

    private static List<Map<String, Object>> rows(List<Store.Log> logs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Log l : logs) {
            rows.add(Map.of("createtime", TIME.format(Instant.ofEpochMilli(l.time())), "change_value", l.change().replace("+", ""), "log_text", l.text()));
        }
        return rows;
    }

    private static LocalDate day(StubServer.Req r) {
        String[] p = r.p("day").trim().split("-");
        try {
            return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : LocalDate.now();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean onDay(Store.Log l, LocalDate day) {
        return Instant.ofEpochMilli(l.time()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day);
    }

    private List<User> invited(User u) {
        List<User> list = new ArrayList<>();
        for (User o : store.all()) if (u.id.equals(o.inviterId)) list.add(o);
        return list;
    }

    private static String rewardKey(int id) {
        return id >= 11 ? id + "@" + LocalDate.now() : String.valueOf(id);
    }

    /** How far the user got with the task (today for daily ones). */
    private int progress(User u, int id) {
        LocalDate today = LocalDate.now();
        return switch (id) {
            case 1 -> u.avatar.isEmpty() ? 0 : 1;
            case 2 -> u.bio.isEmpty() ? 0 : 1;
            case 3 -> u.idcard_status == 1 ? 1 : 0;
            case 4 -> MineRoutes.greetCount(u) > 0 ? 1 : 0;
            case 11 -> u.signDay.equals(today.toString()) ? 1 : 0;
            case 12 -> (int) store.gifts.stream().filter(g -> g.from().equals(u.id)
                    && Instant.ofEpochMilli(g.time()).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)).count();
            default -> 0;
        };
    }

    private static Object[][] concat(Object[][] a, Object[][] b) {
        Object[][] all = new Object[a.length + b.length][];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static List<Map<String, Integer>> prices(int[][] table) {
        List<Map<String, Integer>> list = new ArrayList<>();
        for (int[] p : table) list.add(Map.of("price", p[0], "level", p[1]));
        return list;
    }
}
