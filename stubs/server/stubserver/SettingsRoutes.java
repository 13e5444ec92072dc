// Stand-in for the app's backend: the settings screens and the verification centre.
//   api/user/setting        (auth)  data {mobile 1|0 bound, idcard_status, wechat_openid 1|0, alipay 1|0, bank 1|0,
//                           is_hideaddress, intro_recharge_rebate_rate, intro_income_rebate_rate (percent texts)}
//   api/common/version      data {version_code, apk_url, apk_name, apk_desc, is_force}: the newest build; none newer than
//                           the app's (0) until set: StubServer.setVersion(code, name, desc, force) in tests, or
//                           -Dstub.version=code (e.g. 2) for a run
//   download/app.apk        the newest build's package (a small zip: this stand-in has no real build to serve)
//   api/user/hideaddress    (auth; is_hideaddress 0|1)
//   api/user/bindwechat     (auth; openid)  binds a WeChat account not bound to another user
//   api/user/payaccount     (auth; type alipay|bank)  data {id, realname, banknumber, bankname} or null
//   api/user/bindpayaccount (auth; type, id, realname, banknumber, bankname)  binds (or replaces) it
//   api/user/cancel         (auth)  deletes the account
//   api/user/bindmobile     (auth; mobile, captcha = an SMS code of event mobilelogin)  sets the user's mobile
//   api/common/help         (page)  data [{title, content}]
//   api/user/authinfo       (auth)  data {mobile (null if none), idcard_status, real_status -1 none|0 review|1 ok|2 refused}
//   api/user/realnameinfo   (auth)  data {truename, idcard (masked), status 1} or null
//   api/user/realname       (auth; truename, idcard)  an 18-character ID card with a valid check digit: idcard_status 1
//   api/user/realperson     (auth; image = an uploaded photo's address)  submits for review (real_status 0) until the
//                           review: StubServer.reviewRealPerson(userId, pass) in tests, or -Dstub.realperson=pass|refuse
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class SettingsRoutes {
    static final String RECHARGE_REBATE = "10";
    static final String INCOME_REBATE = "5";
    private static final Pattern IDCARD = Pattern.compile("\\d{17}[\\dXx]");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final String[][] HELP = {
        {"如何获得金币？", "每日签到可以领取金币，连续签到奖励更多；也可以在“我的金币”中充值。"},
        {"打招呼为什么失败？", "每次向新用户打招呼需要赠送招呼礼物，会消耗金币；金币不足时请先充值。"},
        {"如何进行实名认证？", "在“我的-认证中心”填写真实姓名和身份证号即可完成实名认证。"},
        {"如何注销账号？", "在“设置-账号与安全-注销账号”中操作，注销后账号数据将被删除且无法恢复。"},
    };

    /** The newest build: 0 = none newer than the app's. */
    int versionCode = Integer.getInteger("stub.version", 0);
    String versionName = "V" + versionCode + ".0.0", versionDesc = "修复已知问题，提升使用体验";
    boolean forced;

    SettingsRoutes(StubServer s, Store store) {
        s.route("api/user/setting", true, (r, u) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mobile", u.mobile.isEmpty() ? 0 : 1);
            m.put("idcard_status", u.idcard_status);
            m.put("wechat_openid", u.openid == null || u.openid.isEmpty() ? 0 : 1);
            m.put("alipay", u.payAccounts.containsKey("alipay") ? 1 : 0);
            m.put("bank", u.payAccounts.containsKey("bank") ? 1 : 0);
            m.put("is_hideaddress", u.hideAddress);
            m.put("intro_recharge_rebate_rate", RECHARGE_REBATE);
            m.put("intro_income_rebate_rate", INCOME_REBATE);
            return ok("ok", m);
        });
        s.route("api/common/version", false, (r, u) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version_code", versionCode);
            m.put("apk_url", versionCode == 0 ? "" : r.base + "download/app.apk?v=" + versionCode);
            m.put("apk_name", versionCode == 0 ? "" : versionName);
            m.put("apk_desc", versionCode == 0 ? "已是最新版本" : versionDesc);
            m.put("is_force", forced ? 1 : 0);
            return ok("ok", m);
        });
        s.route("download/app.apk", false, (r, u) -> versionCode == 0 ? fail("文件不存在")
                : new StubServer.Reply(200, "application/vnd.android.package-archive", apk(), ""));
        s.route("api/user/hideaddress", true, (r, u) -> {
            String v = r.p("is_hideaddress").trim();
            if (!v.equals("0") && !v.equals("1")) return fail("参数错误");
            u.hideAddress = Integer.parseInt(v);
            return ok("设置成功", null);
        });
        s.route("api/user/bindwechat", true, (r, u) -> {
            String openid = r.p("openid").trim();
            if (openid.isEmpty()) return fail("授权失败");
            User other = store.byOpenid(openid);
            if (other != null && other != u) return fail("该微信已绑定其他账号");
            u.openid = openid;
            return ok("绑定成功", null);
        });
        s.route("api/user/payaccount", true, (r, u) -> ok("ok", u.payAccounts.get(r.p("type").trim())));
        s.route("api/user/bindpayaccount", true, (r, u) -> {
            String type = r.p("type").trim();
            if (!type.equals("alipay") && !type.equals("bank")) return fail("账户类型不正确");
            String name = r.p("realname").trim(), number = r.p("banknumber").trim(), bank = r.p("bankname").trim();
            if (name.isEmpty() || number.isEmpty() || bank.isEmpty()) return fail("请填写完整信息");
            Map<String, String> a = new LinkedHashMap<>();
            a.put("id", type.equals("alipay") ? "1" : "2");
            a.put("realname", name);
            a.put("banknumber", number);
            a.put("bankname", bank);
            u.payAccounts.put(type, a);
            return ok("绑定成功", null);
        });
        s.route("api/user/cancel", true, (r, u) -> {
            store.remove(u);
            return ok("账号已注销", null);
        });
        s.route("api/user/bindmobile", true, (r, u) -> {
            String mobile = r.p("mobile").trim(), code = r.p("captcha").trim();
            if (!MOBILE.matcher(mobile).matches()) return fail("手机号不正确");
            User other = store.byMobile(mobile);
            if (other != null && other != u) return fail("该手机号已绑定其他账号");
            if (code.isEmpty() || !store.useCode(mobile, "mobilelogin", code, System.currentTimeMillis())) return fail("验证码不正确");
            u.mobile = mobile;
            return ok("绑定成功", null);
        });
        s.route("api/common/help", false, (r, u) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] h : HELP) rows.add(Map.of("title", h[0], "content", h[1]));
            return ok("ok", HomeRoutes.page(r, rows, 10));
        });
        s.route("api/user/authinfo", true, (r, u) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mobile", u.mobile.isEmpty() ? null : u.mobile);
            m.put("idcard_status", u.idcard_status);
            m.put("real_status", u.real_status == 1 || u.real_status == 2 ? u.real_status : u.realPersonImage.isEmpty() ? -1 : 0);
            return ok("ok", m);
        });
        s.route("api/user/realnameinfo", true, (r, u) -> {
            if (u.idcard_status != 1) return ok("ok", null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("truename", u.truename);
            m.put("idcard", u.idcard.isEmpty() ? "" : u.idcard.substring(0, 3) + "***********" + u.idcard.substring(14));
            m.put("status", 1);
            return ok("ok", m);
        });
        s.route("api/user/realname", true, (r, u) -> {
            String name = r.p("truename").trim(), id = r.p("idcard").trim();
            if (name.isEmpty()) return fail("请输入真实姓名");
            if (!IDCARD.matcher(id).matches() || !checkDigit(id)) return fail("身份证号格式不正确");
            if (u.idcard_status == 1) return fail("已完成实名认证");
            u.truename = name;
            u.idcard = id.toUpperCase();
            u.idcard_status = 1;
            return ok("认证成功", null);
        });
        s.route("api/user/realperson", true, (r, u) -> {
            String image = r.p("image").trim();
            if (image.isEmpty()) return fail("请上传照片");
            if (u.real_status == 1) return fail("已完成真人认证");
            u.realPersonImage = image;
            String review = System.getProperty("stub.realperson", "");
            u.real_status = review.equals("pass") ? 1 : review.equals("refuse") ? 2 : 0;
            return ok("提交成功，请等待审核", null);
        });
    }

    /** The ID card's last character is the check digit of its first 17 (GB 11643). */
    static boolean checkDigit(String id) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The newest build's package: a zip holding a note of its version, as the stand-in has no real build. */
    byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((versionCode + " " + versionName + "\n" + versionDesc + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
