/*
 * Drives the mine tab and the user profile screen as a signed-in user on the Robolectric runtime.
 * Each test signs in a new user with signInAs, often creates a second user of the other gender
 * through direct API posts in other(), and sets server state such as gold. It then opens an
 * activity with open() and taps its views. Checks read back the UI, the Robolectric log and
 * clipboard, or the server through mine(), which posts with my token. open() keeps the latest
 * controller so that close() can destroy it, and the @Before step writes the MMKV flags every test
 * starts from.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.application.ui.index4.Index4Fragment;
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity;
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.index4.personalcenter.dialog.DialogMoreAction;
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.DialogUnlockWechat;
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.DialogWechatInfo;
import com.galnera.application.ui.index4.personalcenter.shouhu.ShouHuActivity2;
import com.galnera.application.ui.index4.report.ReportActivity;
import com.galnera.application.ui.index4.setting.SettingActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The mine tab's dashboard and the profile screen, as a signed-in user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Numbers run "13710001000", "13710001001" and so on, apart from the prefixes of the other
     * test classes.
     */
    private static int next = 1000;
    /**
     * Set by signInAs; mine() and gold() read its token, so signInAs must run before them.
     */
    private UserBean me;
    /**
     * Holds only the activity most recently opened through open(), so close() destroys only that
     * one.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void server() {
        // The returned server address is ignored here; tests that need it for media URLs call
        // useServer() again.
        useServer();
        // Today's date as yyyy-MM-dd, written before any screen opens.
        MMKV.defaultMMKV().encode("qian_dao_show_date", com.blankj.utilcode.util.TimeUtils.getNowString(
                com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        // Off by default; the WeChat unlock test turns it on before opening a profile.
        MMKV.defaultMMKV().encode("bool_show_unlock_wx_status", false);
    }

    /** The main screen listens to IM messages through statics: close it after each test. */
    @After
    public void close() {
        // Tests that never call open() leave this null.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static String newMobile() {
        return "1371000" + (next++);
    }

    private UserBean signInAs(int gender) throws Exception {
        // Keeps the returned user in me as well as returning it.
        return me = AppHarness.signInAs(newMobile(), gender);
    }

    /** Another user of the gender, signed in on "another phone": the login answer (id, token, nickname, introcode). */
    private static JsonObject other(int gender) throws Exception {
        // Signs the second user in by posting the SMS request, reading the code back with lastCode
        // and then setting the gender with the new token.
        String mobile = newMobile();
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        JsonObject data = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + lastCode(mobile)).getAsJsonObject("data");
        post("api/user/gender", "token=" + data.get("token").getAsString() + "&gender=" + gender);
        return data;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private JsonObject mine(String path, String form) throws Exception {
        // With token abc and form "page=1" the body is "token=abc&page=1"; an empty form, as
        // gold() sends, leaves a trailing "&".
        return post(path, "token=" + me.getToken() + "&" + form);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        // Registers the built activity with DialogX, whose dialogs the tests later look up in this
        // activity's window.
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(c.get());
        return c.get();
    }

    /** The mine tab of the main screen, its menu filled. */
    private RecyclerView mineTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        // Idles briefly before the tab is tapped.
        idle(300);
        main.findViewById(R.id.tab4).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("main_tab4") != null);
        Index4Fragment tab = (Index4Fragment) main.getSupportFragmentManager().findFragmentByTag("main_tab4");
        RecyclerView menu = tab.requireView().findViewById(R.id.recyclerView);
        // More than one laid-out row means the menu list has been filled, not just created.
        waitUntil(() -> menu.getChildCount() > 1);
        return menu;
    }

    private static void tapRow(RecyclerView menu, String title) {
        // Only attached rows are checked, so a title outside the laid-out part fails the test.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && title.contentEquals(name.getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    private PersonalCenterActivity profile(String chatId) {
        PersonalCenterActivity p = open(PersonalCenterActivity.class, new Intent().putExtra("chatId", chatId));
        // Idles briefly so the first load can begin; callers wait for its result themselves.
        idle(100);
        return p;
    }

    /** Another user's profile, loaded. */
    private PersonalCenterActivity profileOf(JsonObject user) {
        PersonalCenterActivity p = profile(id(user));
        TextView nickname = p.findViewById(R.id.tv_nickname);
        // Matching the nickname from the login answer shows that the other user's data has
        // arrived.
        waitUntil(() -> user.get("nickname").getAsString().contentEquals(nickname.getText()));
        return p;
    }

    private static Fragment waitForFragment(FragmentActivity a, Class<?> cls) {
        // A one-slot array lets the lambda record its find, because a lambda cannot assign a
        // local. Top-level fragments and their direct children are scanned, a match needs a
        // created view, and a later match replaces an earlier one.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(c) && c.getView() != null) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean logged(String tag, String text) {
        // True if any message logged under the tag contains the text; used to see that the app
        // reached its chat and call entry points.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private int gold() throws Exception {
        // Reads data.gold from the money endpoint; for example, 50 after a guardian purchase made
        // from 150.
        return mine("api/user/money", "").getAsJsonObject("data").get("gold").getAsInt();
    }

    // ---- B1-B4: the mine tab

    @Test
    public void dashboardShowsMeAndItsRowsOpenTheirScreens() throws Exception {
        // other(1) follows me before the tab loads, so the fans count must read "1"; the ID label
        // uses the full-width colon as shown. At least ten menu items are expected. The guard row
        // passes my id, and the personal center link opens a profile with an empty chatId, the
        // form used for my own profile.
        signInAs(0);
        post("api/user/follow", "token=" + other(1).get("token").getAsString() + "&user_id=" + me.getId());
        RecyclerView menu = mineTab();
        Activity main = (Activity) menu.getContext();
        assertEquals("ID：" + me.getId(), ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fans)).getText().toString());
        assertTrue(menu.getAdapter().getItemCount() >= 10);
        tapRow(menu, "我的守护");
        assertEquals(me.getId(), waitForStarted(ShouHuActivity2.class).getStringExtra("id"));
        tapRow(menu, "设置");
        waitForStarted(SettingActivity.class);
        main.findViewById(R.id.ll_personal_center).performClick();
        assertEquals("", waitForStarted(PersonalCenterActivity.class).getStringExtra("chatId"));
    }

    @Test
    public void womanEntersAnInviteCode() throws Exception {
        String code = other(1).get("introcode").getAsString();
        signInAs(0);
        RecyclerView menu = mineTab();
        tapRow(menu, "填邀请码");
        View decor = ((Activity) menu.getContext()).getWindow().getDecorView();
        waitUntil(() -> decor.findViewById(R.id.et_invite_code) != null);
        ((EditText) decor.findViewById(R.id.et_invite_code)).setText(code);
        decor.findViewById(R.id.tv_ok).performClick();
        // The checked exception from mine() is wrapped because the lambda may not throw it; the
        // condition holds once the server answers that an inviter is already bound.
        waitUntil(() -> {
            try {
                return "已绑定过邀请人".equals(mine("api/user/introcode", "introcode=" + code).get("message").getAsString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void supportRowOpensAChatWithSupport() throws Exception {
        signInAs(1);
        // The first support account in the kefu list is the id the chat log line must contain.
        String kefu = mine("api/user/kefu", "").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        RecyclerView menu = mineTab();
        idle(500);
        tapRow(menu, "客服中心");
        // The log line carries the target id followed by 1.
        assertTrue(logged("Demo-TUIUtils", "startChat " + kefu + " 1"));
    }

    @Test
    public void beautyRowCallsTheCallService() throws Exception {
        signInAs(1);
        // Success is read from the TUICore log, not from a new screen.
        tapRow(mineTab(), "美颜设置");
        assertTrue(logged("TUICore", "TUICallingService for call"));
    }

    // ---- B14-B23: profiles

    @Test
    public void otherProfileShowsTheirData() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        String intro = useServer() + "upload/intro.wav";
        // MediaInfo(7000, 0) gives the intro a 7000 ms duration with no preparation delay, so the
        // screen shows 7000 / 1000 = 7 as "7'".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Her own token sets the audio intro and height, and the next post adds one post with a
        // picture, which is why exactly one post is expected.
        post("api/user/edit", "token=" + her.get("token").getAsString() + "&audio_bio=" + intro + "&height=165");
        post("api/dynamic/add", "token=" + her.get("token").getAsString() + "&content=hi&images=" + useServer() + "upload/a.png");
        PersonalCenterActivity p = profileOf(her);
        waitUntil(() -> "7'".contentEquals(((TextView) p.findViewById(R.id.tv_play_seconds)).getText()));
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_play).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_bottom_bar).getVisibility());
        // Another user's profile shows the call and chat bar and hides editing; the own-profile
        // test checks the reverse.
        assertEquals(View.GONE, p.findViewById(R.id.btn_edit_info).getVisibility());
        assertEquals("Ta的动态", ((TextView) p.findViewById(R.id.tv_dynamic_name)).getText().toString());
        RecyclerView data = p.findViewById(R.id.recyclerView);
        // More than three rows in the data list shows her details were filled in.
        waitUntil(() -> data.getAdapter().getItemCount() > 3);
        RecyclerView posts = p.findViewById(R.id.recyclerDynamic);
        assertEquals(View.VISIBLE, posts.getVisibility());
        assertEquals(1, posts.getAdapter().getItemCount());
        assertFalse(p.isFinishing());
    }

    @Test
    public void ownProfileOffersEditing() throws Exception {
        signInAs(1);
        // An empty chatId opens my own profile.
        PersonalCenterActivity p = profile("");
        TextView nickname = p.findViewById(R.id.tv_nickname);
        waitUntil(() -> me.getNickname().contentEquals(nickname.getText()));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_edit_info).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_bottom_bar).getVisibility());
    }

    @Test
    public void sameGenderProfileCloses() throws Exception {
        signInAs(1);
        // A man opening another man's profile sees it close after loading. The id "vis12345" must
        // finish the screen before profile() returns, since no wait is used there.
        PersonalCenterActivity p = profile(id(other(1)));
        waitUntil(p::isFinishing);
        assertTrue(profile("vis12345").isFinishing());
    }

    @Test
    public void supportProfileStaysOpenForTheSameGender() throws Exception {
        signInAs(0);
        String kefu = mine("api/user/kefu", "").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // A support account is exempt: a woman viewing it keeps the screen open after the load and
        // a further idle.
        PersonalCenterActivity p = profile(kefu);
        waitUntil(() -> ((TextView) p.findViewById(R.id.tv_nickname)).getText().length() > 0);
        idle(300);
        assertFalse(p.isFinishing());
    }

    @Test
    public void followAndUnfollowAfterConfirming() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        PersonalCenterActivity p = profileOf(her);
        // The first tap follows without confirmation; the heart text turning white marks the
        // followed state.
        p.findViewById(R.id.ll_heart2).performClick();
        waitUntil(() -> followsHer(her));
        TextView heart = p.findViewById(R.id.tv_heart2);
        waitUntil(() -> heart.getCurrentTextColor() == android.graphics.Color.WHITE);
        p.findViewById(R.id.ll_heart2).performClick();
        // Unfollowing asks first: the newest dialog's btn_right confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> !followsHer(her));
    }

    private boolean followsHer(JsonObject her) {
        try {
            return mine("api/user/info", "user_id=" + id(her)).getAsJsonObject("data").get("is_follow").getAsInt() == 1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void chatButtonOpensTheChat() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        // No wait follows the tap, so the chat start must be logged by the time performClick
        // returns.
        profileOf(her).findViewById(R.id.ll_chat).performClick();
        assertTrue(logged("Demo-TUIUtils", "startChat " + id(her) + " 1"));
    }

    @Test
    public void callWithoutGoldOffersRecharge() throws Exception {
        signInAs(1);
        PersonalCenterActivity p = profileOf(other(0));
        // No gold is set for this user, so a voice call tap must show DialogNoMoney, whose ok
        // button leads to the money screen.
        p.findViewById(R.id.ll_voice).performClick();
        DialogNoMoney noMoney = (DialogNoMoney) waitForFragment(p, DialogNoMoney.class);
        noMoney.requireView().findViewById(R.id.tv_ok).performClick();
        waitForStarted(MyMoneyActivity.class);
    }

    @Test
    public void callWithGoldGoesToTheCallService() throws Exception {
        signInAs(1);
        server.setGold(me.getId(), 100);
        JsonObject her = other(0);
        PersonalCenterActivity p = profileOf(her);
        // The key is cleared first so that the id read below was written by this tap.
        MMKV.defaultMMKV().removeValueForKey("calling_user_id");
        p.findViewById(R.id.ll_video).performClick();
        waitUntil(() -> logged("TUICore", "TUICallingService for call"));
        assertEquals(id(her), MMKV.defaultMMKV().decodeString("calling_user_id", ""));
        // With 100 gold, no recharge dialog appears.
        assertNull(p.getSupportFragmentManager().findFragmentByTag("DialogNoMoney"));
    }

    @Test
    public void greetingGiftCostsGoldAndPlays() throws Exception {
        signInAs(1);
        server.setGold(me.getId(), 100);
        PersonalCenterActivity p = profileOf(other(0));
        // Success needs the animation's video item loaded, the hello row hidden and the server
        // balance dropped below the 100 set above.
        p.findViewById(R.id.btn_hello).performClick();
        SVGAImageView animation = p.findViewById(R.id.animationView);
        waitUntil(() -> animation.getVideoItem() != null);
        waitUntil(() -> p.findViewById(R.id.ll_hello).getVisibility() == View.GONE);
        assertTrue(gold() < 100);
    }

    @Test
    public void becomingAGuardianCostsGold() throws Exception {
        signInAs(1);
        PersonalCenterActivity p = profileOf(other(0));
        p.findViewById(R.id.iv_shou_hu_n).performClick();
        View decor = p.getWindow().getDecorView();
        // The confirm dialog sits in the window, so its cancel button appearing shows it is up.
        waitUntil(() -> decor.findViewById(R.id.tv_cancel) != null);
        decor.findViewById(R.id.tv_ok).performClick();
        // The first attempt, with no gold set, must fail with a toast containing "金币不足".
        waitUntil(() -> lastToast() != null && lastToast().contains("金币不足"));

        server.setGold(me.getId(), 150);
        p.findViewById(R.id.iv_shou_hu_n).performClick();
        waitUntil(() -> decor.findViewById(R.id.tv_cancel) != null);
        decor.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> p.findViewById(R.id.ll_shou_hu_y).getVisibility() == View.VISIBLE);
        // Gold goes from 150 to 50, so becoming a guardian costs 100 here.
        assertEquals(50, gold());
    }

    @Test
    public void guardiansListWhomIGuardAndWhoGuardsMe() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        server.setGold(me.getId(), 100);
        // The guard is created directly on the server; the list screen only has to show it.
        mine("api/guard/become", "user_id=" + id(her));
        ShouHuActivity2 list = open(ShouHuActivity2.class, new Intent().putExtra("id", me.getId()));
        waitUntil(() -> {
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // The row must have its nickname view bound, not just exist.
            return rows != null && rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_nickname) != null;
        });
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(her.get("nickname").getAsString(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void reportFromTheMoreMenu() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        PersonalCenterActivity p = profileOf(her);
        p.findViewById(R.id.iv_more).performClick();
        DialogMoreAction more = (DialogMoreAction) waitForFragment(p, DialogMoreAction.class);
        more.requireView().findViewById(R.id.btn_ju_bao).performClick();
        Intent started = waitForStarted(ReportActivity.class);
        assertEquals(id(her), started.getStringExtra("id"));

        // The started intent is reused so that the report screen gets her id.
        ReportActivity report = open(ReportActivity.class, started);
        RecyclerView types = report.findViewById(R.id.recyclerView);
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting with no type chosen is refused at once and checked without waiting.
        assertEquals("请选择举报类型", lastToast());
        waitUntil(() -> types.getChildCount() > 1);
        // The second type row is chosen once more than one row exists.
        types.getChildAt(1).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("骗我充值");
        report.findViewById(R.id.btn_submit).performClick();
        waitUntil(report::isFinishing);
        // The first row of my reports is expected to be the one just sent.
        JsonObject row = mine("api/report/list", "page=1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("骗我充值", row.get("content").getAsString());
    }

    @Test
    public void blockAndUnblockFromTheMoreMenu() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        PersonalCenterActivity p = profileOf(her);
        p.findViewById(R.id.iv_more).performClick();
        DialogMoreAction more = (DialogMoreAction) waitForFragment(p, DialogMoreAction.class);
        idle(300);
        more.requireView().findViewById(R.id.btn_black).performClick();
        waitUntil(() -> blocked() == 1);

        p.findViewById(R.id.iv_more).performClick();
        // The blocked state shows up in a new DialogMoreAction instance, not the first one, whose
        // button text has turned to "取消拉黑".
        waitUntil(() -> {
            for (Fragment f : p.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogMoreAction && f != more && f.getView() != null)
                    return "取消拉黑".contentEquals(((TextView) f.requireView().findViewById(R.id.btn_black)).getText());
            }
            return false;
        });
        ((DialogMoreAction) p.getSupportFragmentManager().findFragmentByTag("DialogMoreAction"))
                .requireView().findViewById(R.id.btn_black).performClick();
        waitUntil(() -> blocked() == 0);
    }

    private int blocked() {
        try {
            // Counts the first page of my blacklist: 1 after blocking her, 0 after unblocking.
            return mine("api/user/blacklist", "page=1").getAsJsonArray("data").size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The unlock dialog of the profile's WeChat row, its answer loaded. */
    private static DialogUnlockWechat unlockDialog(PersonalCenterActivity p) {
        // The previous instance is remembered so that a dialog still registered from an earlier
        // tap is not mistaken for the new one. The wait also needs getBean() to be non-null,
        // meaning the answer has loaded.
        Fragment before = p.getSupportFragmentManager().findFragmentByTag("DialogUnlockWechat");
        p.findViewById(R.id.ll_wx_unlock2).performClick();
        waitUntil(() -> {
            Fragment d = p.getSupportFragmentManager().findFragmentByTag("DialogUnlockWechat");
            return d != null && d != before && d.getView() != null && ((DialogUnlockWechat) d).getBean() != null;
        });
        return (DialogUnlockWechat) p.getSupportFragmentManager().findFragmentByTag("DialogUnlockWechat");
    }

    private static DialogWechatInfo wechatInfo(PersonalCenterActivity p, String account) {
        unlockDialog(p).requireView().findViewById(R.id.tv_ok).performClick();
        DialogWechatInfo info = (DialogWechatInfo) waitForFragment(p, DialogWechatInfo.class);
        // Waits until the info dialog shows the expected account.
        waitUntil(() -> account.contentEquals(((TextView) info.requireView().findViewById(R.id.tv_wx_account)).getText()));
        return info;
    }

    @Test
    public void wechatUnlocksWithIntimacy() throws Exception {
        signInAs(1);
        JsonObject her = other(0);
        String hers = her.get("token").getAsString();
        // She sets her WeChat account and QR image, and the harness then reviews it on the server.
        post("api/wechat/edit", "token=" + hers + "&wx_no=mei_wx_88&wx_qrcode=banner/1.png");
        server.reviewWechat(id(her), 1, "");
        // Turning the flag on makes the profile's unlock row show, as asserted below.
        MMKV.defaultMMKV().encode("bool_show_unlock_wx_status", true);
        PersonalCenterActivity p = profileOf(her);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_wx_unlock2).getVisibility());
        DialogUnlockWechat locked = unlockDialog(p);
        // Right after sign-up the unlock is refused with a toast, and the dialog is then dismissed
        // by hand.
        locked.requireView().findViewById(R.id.tv_ok).performClick();
        assertEquals("亲密度未达到，请提高亲密度解锁微信", lastToast());
        locked.dismiss();

        // Ten messages from her to me are what let the next unlock pass in this test.
        for (int i = 0; i < 10; i++) post("im/send", "token=" + hers + "&to=" + me.getId() + "&type=text&text=hi" + i);
        // The info dialog's ok button must copy the account to the clipboard and close the unlock
        // dialog.
        wechatInfo(p, "mei_wx_88").requireView().findViewById(R.id.tv_ok).performClick();
        ClipboardManager clip = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("mei_wx_88", clip.getPrimaryClip().getItemAt(0).getText().toString());
        waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("DialogUnlockWechat") == null);

        // A fresh unlock dialog and info dialog are opened, and download must report success with
        // a toast.
        wechatInfo(p, "mei_wx_88").requireView().findViewById(R.id.tv_download).performClick();
        waitUntil(() -> "保存成功".equals(lastToast()));
    }
}
