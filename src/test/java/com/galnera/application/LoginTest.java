/*
 * Runs LoginActivity through SMS-code, password, one-tap, WeChat and support flows. Before each
 * test the harness server is selected and a fresh LoginActivity is built; type and click act on
 * its views by id. lastCode reads back the SMS code the server sent. Outcomes are checked through
 * toasts, the stored token, MMKV, the latest dialog and the next started activity.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.index4.login.selectgender.SelectGenderActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.ChangePasswordActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.DialogSetNewPassword;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.unlogin.UnLoginChatActivity;
import com.galnera.mylibrary.net.server.ApiService;
import com.tencent.mmkv.MMKV;

import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen against the stand-in server: SMS code, password, one-tap, support. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Starts at 1000 under the "1390000" prefix, so the first number is "13900001000"; static so
     * it keeps rising across tests.
     */
    private static int next = 1000;
    /**
     * Rebuilt before each test; oneTapLoginUsesTheDeviceNumber replaces it after setting the
     * device number.
     */
    private LoginActivity login;

    @Before
    public void open() {
        useServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String newMobile() {
        return "1390000" + (next++);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /**
     * Switches to code login, fills in the number, then taps tv_code to request the SMS, in that
     * order.
     */
    private void askCode(String mobile) {
        click(R.id.btn_code_login);
        type(R.id.et_mobile, mobile);
        click(R.id.tv_code);
    }

    @Test
    public void smsLoginOfNewUserSetsPasswordThenChoosesGender() {
        String mobile = newMobile();
        askCode(mobile);
        // While the countdown runs, tv_code is disabled and its text ends in "s".
        waitUntil(() -> !login.findViewById(R.id.tv_code).isEnabled());
        assertTrue(((TextView) login.findViewById(R.id.tv_code)).getText().toString().endsWith("s"));
        type(R.id.et_code, lastCode(mobile));
        // The agreement row must be ticked before submitting; loginNeedsTheAgreementTick leaves it
        // out on purpose.
        click(R.id.ll_agreement);
        click(R.id.btn_submit);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogSetNewPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mobile, ((EditText) dialog.findViewById(R.id.et_mobile)).getText().toString());
        // Right after the SMS login, and before any password is set, the IM login user is already
        // the stored user's id.
        assertEquals(MyApplication.getInstance().getStoredUser().getId(), TUILogin.getLoginUser());
        ((EditText) dialog.findViewById(R.id.et_password_new)).setText("secret123");
        ((EditText) dialog.findViewById(R.id.et_password_new2)).setText("secret123");
        // Both password fields carry the same value before confirming, and the flow must go on to
        // gender selection.
        dialog.findViewById(R.id.btn_right).performClick();
        waitForStarted(SelectGenderActivity.class);
        assertFalse(MyApplication.getInstance().getToken().isEmpty());
        // The token is saved, and the number is kept in MMKV under "mobile".
        assertEquals(mobile, MMKV.defaultMMKV().decodeString("mobile", ""));
    }

    @Test
    public void loginNeedsTheAgreementTick() {
        String mobile = newMobile();
        askCode(mobile);
        // Waits until the code was really sent, so the missing tick is the only reason left for
        // the refusal.
        waitUntil(() -> lastCode(mobile) != null);
        type(R.id.et_code, lastCode(mobile));
        click(R.id.btn_submit);
        assertEquals("请先阅读并同意《用户协议》《隐私政策》", lastToast());
        assertTrue(MyApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Both toasts are asserted without waiting: no number refuses tv_code, and a number with
        // no code refuses submit.
        click(R.id.btn_code_login);
        click(R.id.tv_code);
        assertEquals("请输入手机号", lastToast());
        type(R.id.et_mobile, newMobile());
        click(R.id.btn_submit);
        assertEquals("请输入验证码", lastToast());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        String mobile = newMobile();
        askCode(mobile);
        waitUntil(() -> lastCode(mobile) != null);
        // Types whichever of "0000" and "1111" differs from the code sent; for example, if the
        // code was "0000" it types "1111".
        type(R.id.et_code, lastCode(mobile).equals("0000") ? "1111" : "0000");
        click(R.id.ll_agreement);
        click(R.id.btn_submit);
        waitUntil(() -> "验证码不正确".equals(lastToast()));
        assertTrue(MyApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void thirdCodeRequestAsksForTheImageCode() {
        String mobile = newMobile();
        askCode(mobile);
        for (int sent = 1; sent <= 2; sent++) {
            // Copied into a local that is never reassigned so the lambda can capture it. The waits
            // require 1 and then 2 logged SMS before each extra tap, so the third tap must bring
            // the image-code box instead.
            int codes = sent;
            waitUntil(() -> logged("SMS to " + mobile + ":") == codes);
            click(R.id.tv_code);
        }
        waitUntil(() -> findInDialogX(R.id.iv_image_code) != null);
        View box = findInDialogX(R.id.et_invite_code);
        ((EditText) box).setText(lastCode(mobile));
        findInDialogX(R.id.tv_ok).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogSetNewPassword);
    }

    /**
     * Searches LoginActivity's window decor view rather than a Dialog object.
     */
    private View findInDialogX(int id) {
        return login.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void passwordLoginOpensMainForKnownUser() throws Exception {
        String mobile = newMobile();
        // Password and gender are set on the server with the session's token, then the user logs
        // in by password.
        signIn(mobile);
        post("api/user/setpassword", "token=" + MyApplication.getInstance().getToken() + "&newpassword=pw123456");
        post("api/user/gender", "token=" + MyApplication.getInstance().getToken() + "&gender=1");
        click(R.id.btn_pwd_login);
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, "pw123456");
        click(R.id.ll_agreement);
        click(R.id.btn_submit);
        waitForStarted(MainActivity.class);
    }

    @Test
    public void forgotPasswordOpensResetScreenWithTheNumber() {
        click(R.id.btn_pwd_login);
        type(R.id.et_mobile, "13912345678");
        click(R.id.tv_forget_pwd);
        // waitForStarted returns the intent; the reset screen is built from it to check that the
        // typed number carried over.
        Intent reset = waitForStarted(ChangePasswordActivity.class);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, reset).setup().get();
        assertEquals("13912345678", ((EditText) screen.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void oneTapLoginUsesTheDeviceNumber() {
        String mobile = newMobile();
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The number is set on the shadow TelephonyManager, and initApp and a new LoginActivity
        // follow so the one-tap button can appear.
        shadowOf(tm).setLine1Number(mobile);
        MyApplication.getInstance().initApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> login.findViewById(R.id.btn_one_login).getVisibility() == View.VISIBLE);
        click(R.id.btn_one_login);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogSetNewPassword);
        assertEquals(mobile, MyApplication.getInstance().getStoredUser().getMobile());
    }

    /** The row is hidden as the code hides it; its handler still signs in through the stand-in. */
    @Test
    public void wechatLoginIsHiddenButReachesTheServer() {
        // The row is GONE, yet performClick still runs its handler once the agreement is ticked.
        assertEquals(View.GONE, login.findViewById(R.id.ll_wechat).getVisibility());
        click(R.id.ll_agreement);
        click(R.id.ll_wechat);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogSetNewPassword);
        assertFalse(MyApplication.getInstance().getToken().isEmpty());
    }

    /** Support opens the page whose address the cloud store's file names (its line break dropped). */
    @Test
    public void supportOpensThePageTheStoreNames() {
        click(R.id.tv_right);
        Intent chat = waitForStarted(UnLoginChatActivity.class);
        // useServer returns the server's base address; the support page must be that base followed
        // by "kefu".
        assertEquals(useServer() + "kefu", chat.getStringExtra("url"));
    }

    /** An empty support file falls back to the built-in support address. */
    @Test
    public void emptySupportFileFallsBackToTheBuiltInAddress() {
        // An empty file is served for this test; finally puts back null so later tests get the
        // default file even if an assertion fails.
        server.setCosFile("back/kefu_url.txt", "");
        try {
            click(R.id.tv_right);
            Intent chat = waitForStarted(UnLoginChatActivity.class);
            assertEquals(new ApiService().getKE_FU_URL(), chat.getStringExtra("url"));
        } finally {
            server.setCosFile("back/kefu_url.txt", null);
        }
    }
}
