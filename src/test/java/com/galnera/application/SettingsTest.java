/*
 * Drives the settings screen and the screens it leads to through Robolectric, then checks what the
 * UI shows and what the server reports back through direct post calls. Before each test, a user
 * signs in under a mobile number built from a static counter, so no two tests in one JVM share an
 * account. After each test, everything opened is closed and the version the server offers is
 * reset. Navigation goes through tap: it clicks a row, waits for the Intent that click started,
 * and builds the next activity from that Intent. Two-button dialogs are accepted with confirm, and
 * saved settings are read back with setting.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.azhon.appupdate.config.Constant;
import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.index4.setting.SettingActivity;
import com.galnera.application.ui.index4.setting.aboutus.AboutUsActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.AccountSecurityActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.accountdelete.AccountDeleteActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.accountdelete.AccountDeleteCfmActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.alipaybind.AlipayBindActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.bankcard.BankCardBindActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.ChangePasswordActivity;
import com.galnera.application.ui.index4.setting.blacklist.BlackListActivity;
import com.galnera.application.ui.index4.setting.help.HelpActivity;
import com.galnera.application.ui.index4.setting.jubaohistory.JuBaoHistoryActivity;
import com.galnera.application.ui.index4.setting.messageset.MessageSetActivity;
import com.galnera.application.ui.index4.setting.teenagers.TeenagersActivity;
import com.galnera.application.ui.index4.setting.teenagers.TeenagersCloseActivity;
import com.galnera.application.ui.index4.setting.teenagers.password.TeenagersPwdConfirmActivity;
import com.galnera.application.ui.index4.setting.teenagers.password.TeenagersPwdSetActivity;
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity;
import com.galnera.application.ui.index4.setting.yinsiset.YinSiSetActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.application.ui.splash.SplashActivity;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.galnera.mylibrary.widget.SwitchButton;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The settings screen and the screens it leads to, as a signed-in user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by all tests and only ever incremented, by setUp and by other, so the first number
     * ends in 1000, the next in 1001, and so on.
     */
    private static int next = 1000;
    /**
     * The user signed in for the current test; its token authorizes the direct post calls made by
     * setting and by the tests.
     */
    private UserBean me;
    /**
     * The number me signed in with, reused by tests that sign in again or read an SMS code through
     * lastCode.
     */
    private String mobile;

    /**
     * Runs before every test, so each test starts with its own signed-in user.
     */
    @Before
    public void server() throws Exception {
        useServer();
        // A fresh suffix gives each test an account no earlier test touched, so reports,
        // blacklists or a deleted account from one test cannot appear in the next.
        mobile = "1373000" + (next++);
        me = signInAs(mobile, 1);
    }

    @After
    public void close() {
        closeOpened();
        // Resets the offered version, because checkForUpdatesDownloadsANewerBuild leaves a newer
        // build advertised, which would change what later tests see.
        server.setVersion(0, "", "", false);
    }

    /** Taps a row of a screen and opens the screen it starts. */
    private <T extends Activity> T tap(Activity on, int row, Class<T> cls) {
        on.findViewById(row).performClick();
        // Building from the Intent the click started keeps any extras the source screen put in; a
        // new Intent would lose them.
        return open(cls, waitForStarted(cls));
    }

    private SettingActivity settings() {
        // Opens settings from an explicit Intent, since no test reaches it through another screen.
        return open(SettingActivity.class, new Intent(MyApplication.getInstance(), SettingActivity.class));
    }

    /** Confirms the last two-button dialog (DialogCommon). */
    private static void confirm() {
        // Polls until a dialog exists and is showing, because right after the click
        // getLatestDialog may still be null or return an older, dismissed dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    /**
     * Depth-first search that returns the first match, or null if none. A match is a TextView
     * whose whole text equals text and which isShown, so a hidden copy of the same label is
     * skipped.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // The cast is unchecked, so id must name a TextView or a subclass such as EditText.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Another user, signed in on another phone: id and token. */
    private static String[] other() throws Exception {
        String m = "1373000" + (next++);
        // The code is requested first so that lastCode has a code to return for m.
        post("api/sms/send", "mobile=" + m + "&event=mobilelogin");
        // Signs in through the API alone, with no activity, so this user never becomes the app's
        // current user.
        JsonObject d = post("api/user/mobilelogin", "mobile=" + m + "&captcha=" + lastCode(m)).getAsJsonObject("data");
        // Index 0 is the id and index 1 the token; the tests here only use the id.
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString()};
    }

    private JsonObject setting() throws Exception {
        // Tests read fields such as alipay, bank and is_hideaddress from this object to see what a
        // screen saved.
        return post("api/user/setting", "token=" + me.getToken()).getAsJsonObject("data");
    }

    @Test
    public void recommendationToggleRestartsTheApp() {
        SettingActivity s = settings();
        // The switch asks for confirmation before it changes anything, so confirm must follow.
        s.findViewById(R.id.ll_gxhtj_sw).performClick();
        confirm();
        // The app restarts at SplashActivity, and the stored flag is read only after that start is
        // seen.
        waitForStarted(SplashActivity.class);
        // The default of true makes the assertion fail if the key was never written at all.
        assertFalse(MMKV.defaultMMKV().decodeBool("ge_xing_tui_jian_status", true));
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // A 4096-byte file makes the cache non-empty, so the size label cannot read 0B when the
        // screen opens.
        java.nio.file.Files.write(new File(MyApplication.getInstance().getCacheDir(), "img.tmp").toPath(), new byte[4096]);
        SettingActivity s = settings();
        assertNotEquals("0B", text(s, R.id.tv_cache_size));
        s.findViewById(R.id.ll_clear_cache).performClick();
        confirm();
        // After clearing, the label reads 0K, a different unit from the 0B checked above, and the
        // cache directory must hold no entries.
        assertEquals("0K", text(s, R.id.tv_cache_size));
        assertEquals(0, MyApplication.getInstance().getCacheDir().list().length);
    }

    @Test
    public void checkForUpdatesDownloadsANewerBuild() {
        SettingActivity s = settings();
        assertEquals("V1.0.0", text(s, R.id.tv_version_name));
        server.setVersion(1, "V1.0.0", "", false);   // the installed build's code is no update
        s.findViewById(R.id.ll_version).performClick();
        // The check answers asynchronously, so the test polls for the toast instead of reading it
        // right after the click.
        waitUntil(() -> "已是最新版本".equals(lastToast()));

        server.setVersion(100, "V2.0.0", "新功能", false);
        // The path comes from the update library's APK_PATH template filled in with the package
        // name, which is where the library writes the file.
        File apk = new File(String.format(Constant.APK_PATH, s.getPackageName()), "appupdate.apk");
        s.findViewById(R.id.ll_version).performClick();
        waitUntil(() -> "新版本已下载完成".equals(lastToast()));
        // A non-empty file shows that bytes were written, not just that the toast appeared.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void logOutOpensLoginAndSigningInAgainWorks() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.btn_logout).performClick();
        confirm();
        waitForStarted(LoginActivity.class);
        // Logging out leaves the token as an empty string, not null.
        assertEquals("", MyApplication.getInstance().getToken());
        // Signing in again with the same mobile returns the same id, so logging out kept the
        // account; compare deleteAccountThenSigningInMakesANewUser.
        assertEquals(me.getId(), signIn(mobile).getId());
    }

    @Test
    public void reportHistoryListsMyReports() throws Exception {
        // The report is filed through the API against a second user with type_id 2, and only its
        // content and status are checked on screen.
        post("api/report/add", "token=" + me.getToken() + "&user_id=" + other()[0] + "&type_id=2&content=骗钱");
        JuBaoHistoryActivity history = tap(settings(), R.id.ll_ju_bao_history, JuBaoHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Waits for both one row and a bound tv_status, because a row can be counted before a row
        // with that view is laid out.
        waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_status) != null);
        assertEquals("处理中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("骗钱", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void messageSettingsAreKept() {
        MessageSetActivity set = tap(settings(), R.id.ll_message_set, MessageSetActivity.class);
        SwitchButton notify = set.findViewById(R.id.sw_message1);
        // The first switch starts checked for a new account.
        assertTrue(notify.isChecked());
        notify.performClick();
        // A second MessageSetActivity built from an empty Intent must read the flipped state,
        // which shows the click saved it beyond the first instance.
        SwitchButton again = open(MessageSetActivity.class, new Intent()).findViewById(R.id.sw_message1);
        assertFalse(again.isChecked());
    }

    @Test
    public void accountSecurityShowsStatesAndLeadsToBinding() {
        AccountSecurityActivity a = tap(settings(), R.id.ll_account_security, AccountSecurityActivity.class);
        // The mobile label matching the signed-in number shows the account data has loaded; the
        // other labels are read only after that.
        waitUntil(() -> mobile.equals(text(a, R.id.tv_mobile_bind)));
        assertEquals("未认证", text(a, R.id.tv_real_name));
        assertEquals("未绑定", text(a, R.id.tv_alipay_bind));
        // Each row is only checked for the screen it starts; those screens are not built.
        a.findViewById(R.id.ll_real_name).performClick();
        waitForStarted(RealNameActivity.class);
        a.findViewById(R.id.ll_bank_bind).performClick();
        waitForStarted(BankCardBindActivity.class);
    }

    @Test
    public void bindAlipayForPayouts() throws Exception {
        AccountSecurityActivity a = tap(settings(), R.id.ll_account_security, AccountSecurityActivity.class);
        AlipayBindActivity bind = tap(a, R.id.ll_alipay_bind, AlipayBindActivity.class);
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_account, "zhangsan@example.com");
        type(bind, R.id.et_id_number, "110101199001011234");
        bind.findViewById(R.id.btn_submit).performClick();
        // The form finishes itself after a successful submit, and setting is read only after that.
        waitUntil(bind::isFinishing);
        assertEquals(1, setting().get("alipay").getAsInt());
        // A new form opened with an empty Intent must refill the account field from the server.
        AlipayBindActivity again = open(AlipayBindActivity.class, new Intent());
        waitUntil(() -> "zhangsan@example.com".equals(text(again, R.id.et_account)));
    }

    @Test
    public void bindBankCard() throws Exception {
        AccountSecurityActivity a = tap(settings(), R.id.ll_account_security, AccountSecurityActivity.class);
        BankCardBindActivity bind = tap(a, R.id.ll_bank_bind, BankCardBindActivity.class);
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_account, "6222020200112233445");
        type(bind, R.id.et_id_number, "工商银行");
        bind.findViewById(R.id.btn_submit).performClick();
        waitUntil(bind::isFinishing);
        // bank becomes 1 once the card is saved.
        assertEquals(1, setting().get("bank").getAsInt());
    }

    @Test
    public void changePasswordChecksBothEntriesThenLogsOut() throws Exception {
        ChangePasswordActivity c = tap(settings(), R.id.ll_reset_pwd, ChangePasswordActivity.class);
        // The mobile field is filled in with the signed-in number.
        assertEquals(mobile, text(c, R.id.et_mobile));
        c.findViewById(R.id.tv_code).performClick();
        // The code button is disabled after the request is sent; waiting for that ensures lastCode
        // has a code for mobile.
        waitUntil(() -> !c.findViewById(R.id.tv_code).isEnabled());
        type(c, R.id.et_code, lastCode(mobile));
        type(c, R.id.et_password_new, "short");
        type(c, R.id.et_password_new2, "short");
        c.findViewById(R.id.btn_submit).performClick();
        // A five-character entry fails the length check at once, so the toast can be read without
        // waiting.
        assertEquals("密码长度不能小于8位", lastToast());
        // Time is let pass between submits so that the next lastToast read reflects the next
        // attempt.
        idle(400);
        type(c, R.id.et_password_new, "newpass123");
        type(c, R.id.et_password_new2, "newpass124");
        c.findViewById(R.id.btn_submit).performClick();
        // Two entries of valid length that differ fail with the mismatch toast.
        assertEquals("两次输入的密码不一致", lastToast());
        idle(400);
        type(c, R.id.et_password_new2, "newpass123");
        c.findViewById(R.id.btn_submit).performClick();
        // A valid change ends at LoginActivity, so the user must sign in again.
        waitForStarted(LoginActivity.class);
        // Account-and-password login with the new password returns code 1.
        assertEquals(1, post("api/user/login", "account=" + mobile + "&password=newpass123").get("code").getAsInt());
    }

    @Test
    public void deleteAccountThenSigningInMakesANewUser() throws Exception {
        AccountSecurityActivity a = tap(settings(), R.id.ll_account_security, AccountSecurityActivity.class);
        AccountDeleteActivity reasons = tap(a, R.id.btn_account_delete, AccountDeleteActivity.class);
        RecyclerView list = reasons.findViewById(R.id.recyclerView);
        // The reason list loads four rows, and the third one (index 2) is picked.
        waitUntil(() -> list.getChildCount() == 4);
        list.getChildAt(2).performClick();
        AccountDeleteCfmActivity cfm = tap(reasons, R.id.btn_submit, AccountDeleteCfmActivity.class);
        cfm.findViewById(R.id.btn_submit).performClick();
        // The last confirmation is found by its text in the activity's decor view rather than
        // through ShadowDialog.
        View ok = cfm.getWindow().getDecorView();
        waitUntil(() -> withText(ok, "确认注销") != null);
        withText(ok, "确认注销").performClick();
        waitUntil(cfm::isFinishing);
        // The old token now gets code 401 from the settings endpoint.
        assertEquals(401, post("api/user/setting", "token=" + me.getToken()).get("code").getAsInt());
        // Signing in with the same mobile now yields a different id, because the old account is
        // gone.
        assertNotEquals(me.getId(), signIn(mobile).getId());
    }

    @Test
    public void unblockFromTheBlacklist() throws Exception {
        // The second user is blocked through the API with type 1, so the screen has exactly one
        // entry.
        post("api/user/black", "token=" + me.getToken() + "&user_id=" + other()[0] + "&type=1");
        BlackListActivity black = tap(settings(), R.id.ll_black_list, BlackListActivity.class);
        RecyclerView list = black.findViewById(R.id.recyclerView);
        // Waits for both the adapter data and a laid-out row, since the button clicked next lives
        // on the row's view.
        waitUntil(() -> black.getAdapter().getData().size() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        waitUntil(() -> black.getAdapter().getData().isEmpty());
        // The server's blacklist is empty too, not just the adapter.
        assertEquals(0, post("api/user/blacklist", "token=" + me.getToken()).getAsJsonArray("data").size());
    }

    @Test
    public void helpEntriesExpand() {
        HelpActivity help = tap(settings(), R.id.ll_help, HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 4);
        // Four help entries load, and each starts with its content view GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_content).getVisibility());
        list.getChildAt(0).performClick();
        idle(100);
        // A tap on the row shows its content view.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void privacyLocationSwitchIsKeptOnTheServer() throws Exception {
        // is_hideaddress is set to 1 first, so the switch must load as checked from the server.
        post("api/user/hideaddress", "token=" + me.getToken() + "&is_hideaddress=1");
        YinSiSetActivity yinSi = tap(settings(), R.id.ll_yin_si_set, YinSiSetActivity.class);
        SwitchButton hide = yinSi.findViewById(R.id.sw_message1);
        waitUntil(hide::isChecked);
        hide.performClick();
        // setting throws checked exceptions, which the lambda rethrows unchecked; a failed request
        // ends the wait with an error rather than polling on.
        waitUntil(() -> {
            try {
                return setting().get("is_hideaddress").getAsInt() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // With camera already granted, tapping the row starts the system's app details screen,
        // read from the next Intent started.
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        yinSi.findViewById(R.id.ll_camera).performClick();
        idle(100);
        Intent system = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
    }

    @Test
    public void teenagerModeOnRestartsIntoTeenagers() {
        TeenagersActivity t = tap(settings(), R.id.ll_teenagers, TeenagersActivity.class);
        TeenagersPwdSetActivity set = tap(t, R.id.btn_submit, TeenagersPwdSetActivity.class);
        // Four digits in the code field move to the confirm screen without a separate submit.
        type(set, R.id.otpInput, "2580");
        TeenagersPwdConfirmActivity cfm = open(TeenagersPwdConfirmActivity.class, waitForStarted(TeenagersPwdConfirmActivity.class));
        // A confirmation that differs from the first entry only shows a toast.
        type(cfm, R.id.otpInput, "2581");
        assertEquals("两次输入密码不一致！", lastToast());
        type(cfm, R.id.otpInput, "2580");
        // The matching entry turns the mode on and returns to TeenagersActivity, whose button text
        // then changes.
        TeenagersActivity after = open(TeenagersActivity.class, waitForStarted(TeenagersActivity.class));
        assertTrue(MyApplication.getInstance().getTeenagersModeStatus());
        assertEquals("关闭青少年模式", text(after, R.id.btn_submit));
    }

    @Test
    public void teenagerModeOffChecksThePassword() {
        // The mode and its password are set directly on the application so the closing flow has a
        // password to check.
        MyApplication.getInstance().setTeenagersModeStatus(true);
        MyApplication.getInstance().setTeenagersPwd("2580");
        TeenagersActivity t = tap(settings(), R.id.ll_teenagers, TeenagersActivity.class);
        TeenagersCloseActivity off = tap(t, R.id.btn_submit, TeenagersCloseActivity.class);
        type(off, R.id.otpInput, "1111");
        // A wrong entry leaves the mode on.
        assertEquals("密码错误！", lastToast());
        assertTrue(MyApplication.getInstance().getTeenagersModeStatus());
        type(off, R.id.otpInput, "2580");
        // The right password restarts the app at SplashActivity with the mode off.
        waitForStarted(SplashActivity.class);
        assertFalse(MyApplication.getInstance().getTeenagersModeStatus());
    }

    @Test
    public void aboutUsShowsVersionAndAgreements() {
        AboutUsActivity about = tap(settings(), R.id.ll_about_us, AboutUsActivity.class);
        // The About screen's version label uses a different prefix from the V1.0.0 shown in
        // settings.
        assertEquals("Version 1.0.0", text(about, R.id.tv_version));
        about.findViewById(R.id.ll_ab1).performClick();
        Intent web = waitForStarted(WebViewActivity.class);
        // The first agreement row opens WebViewActivity with a url ending in the useragreement
        // key.
        assertTrue(web.getStringExtra("url").endsWith("?key=useragreement"));
    }
}
