/*
 * Starts SplashActivity under Robolectric from different stored states and checks which screen it
 * starts next and what it writes to MMKV. Each test first seeds state, such as the is_first_open
 * flag, teenager mode, the chat library's stored user, a logout marker or a backup address, and
 * only then calls launch, because the splash reads that state as it starts. launch runs the full
 * setup lifecycle and then advances the main looper one second. While is_first_open is 0, the
 * splash shows a consent dialog, which agreement returns.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.index4.setting.teenagers.TeenagersActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.splash.SplashActivity;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: consent on first run, then teenager mode, auto sign-in or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SplashActivity launch() {
        // A MAIN/LAUNCHER Intent is what the launcher icon sends.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private SplashActivity launch(Intent intent) {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advancing the clock one second lets work the splash posts with a delay run before the
        // test looks for a dialog or started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c.get();
    }

    private Dialog agreement() {
        // Fails the test unless a dialog exists and is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = launch();
        agreement().findViewById(R.id.btn_left).performClick();
        // btn_left declines, which finishes the splash and leaves is_first_open at 0.
        assertTrue(splash.isFinishing());
        assertEquals(0, MMKV.defaultMMKV().decodeInt("is_first_open", 0));
    }

    @Test
    public void agreeStoresConsentAndOpensLogin() {
        launch();
        agreement().findViewById(R.id.btn_right).performClick();
        // Agreeing writes both flags and sets up getQuickLogin before moving to login.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("is_first_open", 0));
        assertTrue(MMKV.defaultMMKV().decodeBool("agree_use_the_app", false));
        assertNotNull(MyApplication.getInstance().getQuickLogin());
        Intent next = waitForStarted(LoginActivity.class);
        // Building LoginActivity from the started Intent checks that the screen can start with
        // what the splash passed.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void agreementLinksOpenTheServerPages() {
        // The returned base address is the prefix the link urls are compared against.
        String server = useServer();
        launch();
        TextView content = agreement().findViewById(R.id.tv_content);
        CharSequence text = content.getText();
        // The consent text must carry exactly two clickable spans, in the order of keys.
        ClickableSpan[] links = ((android.text.Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        String[] keys = {"useragreement", "privacypolicy"};
        assertEquals(keys.length, links.length);
        for (int i = 0; i < keys.length; i++) {
            // onClick is called directly, skipping touch handling; each click must start one
            // WebViewActivity.
            links[i].onClick(content);
            Intent page = waitForStarted(WebViewActivity.class);
            assertEquals(server + "index/index/basedata?key=" + keys[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void teenagerModeOpensTeenagerScreen() {
        // Marks consent as given so no dialog appears and the start goes straight on.
        MMKV.defaultMMKV().encode("is_first_open", 1);
        MyApplication.getInstance().setTeenagersModeStatus(true);
        launch();
        Intent next = waitForStarted(TeenagersActivity.class);
        TeenagersActivity screen = Robolectric.buildActivity(TeenagersActivity.class, next).setup().get();
        assertEquals("青少年模式已开启",
                ((TextView) screen.findViewById(R.id.tv_teenagers_status)).getText().toString());
    }

    @Test
    public void storedUserSignsInAndOpensMain() {
        MMKV.defaultMMKV().encode("is_first_open", 1);
        // A stored id, signature and auto-login flag let the splash sign the chat library in and
        // go to MainActivity.
        UserInfo.getInstance().setUserId("10001");
        UserInfo.getInstance().setUserSig("sig");
        UserInfo.getInstance().setAutoLogin(true);
        launch();
        Intent next = waitForStarted(MainActivity.class);
        assertEquals("10001", TUILogin.getLoginUser());
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void unusableStoredSignInFallsBackToLogin() {
        MMKV.defaultMMKV().encode("is_first_open", 1);
        UserInfo.getInstance().setUserId("10001");
        // An empty signature makes the stored sign-in unusable, so the start ends at
        // LoginActivity.
        UserInfo.getInstance().setUserSig("");
        UserInfo.getInstance().setAutoLogin(true);
        launch();
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void loggedOutMarkSignsOutOnStart() {
        // The logout marker clears the token at start and is reset to false.
        MMKV.defaultMMKV().encode("already_logout", true);
        MyApplication.getInstance().setToken("t");
        launch();
        waitForStarted(LoginActivity.class);
        assertTrue(MyApplication.getInstance().getToken().isEmpty());
        assertFalse(MMKV.defaultMMKV().decodeBool("already_logout", true));
    }

    @Test
    public void invitationLinkKeepsTheInviteCode() {
        MMKV.defaultMMKV().encode("is_first_open", 1);
        // The view Intent carries URL-encoded JSON in openinstall_data, whose code value must be
        // stored under open_install_data.
        launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://app.example/wake?openinstall_data=%7B%22code%22%3A%22AB12CD%22%7D")));
        waitForStarted(LoginActivity.class);
        assertEquals("AB12CD", MMKV.defaultMMKV().decodeString("open_install_data", ""));
    }

    @Test
    public void unreachableBackupAddressKeepsTheStart() {
        // Port 1 on loopback does not answer; the start must still reach login and leave the
        // stored address as it was.
        MMKV.defaultMMKV().encode("back_url", "http://127.0.0.1:1/");
        MMKV.defaultMMKV().encode("is_first_open", 1);
        launch();
        waitForStarted(LoginActivity.class);
        assertEquals("http://127.0.0.1:1/", MMKV.defaultMMKV().decodeString("back_url", ""));
    }

    /** The start reads the backup-address file from the cloud store and switches to the address it lists. */
    @Test
    public void backupAddressFileSwitchesTheServer() {
        String server = useServer();
        MMKV.defaultMMKV().encode("back_url", "http://127.0.0.1:1/");
        MMKV.defaultMMKV().encode("is_first_open", 1);
        launch();
        // The stored address becomes the one from useServer before login starts.
        waitUntil(() -> server.equals(MMKV.defaultMMKV().decodeString("back_url", "")));
        waitForStarted(LoginActivity.class);
    }
}
