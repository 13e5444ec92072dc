/*
 * Runs the steps after sign-in on the Robolectric runtime: picking a gender, which also binds an
 * invite code left in MMKV, filling in or skipping the profile, and logging out. Each test signs
 * in a fresh mobile number through the AppHarness helpers, builds the screen under test and taps
 * its views. It then checks both the activity that gets started and what the app or server kept.
 * The private helpers find views inside dialog fragments and in the activity window, and lay out
 * the address lists so their rows exist to be tapped.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.index4.login.perfectdata.PerfectDataActivity;
import com.galnera.application.ui.index4.login.selectgender.SelectGenderActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** After sign-in: gender with the invite code, then the profile, then the main screen; logout. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Suffix for generated numbers: the first call gives "13700002000" and the next "13700002001",
     * apart from the prefixes the other test classes use.
     */
    private static int next = 2000;

    private static String newMobile() {
        return "1370000" + (next++);
    }

    @Test
    public void genderStepSendsInviteCodeAndLeadsToProfile() throws Exception {
        // The inviter signs in first only to obtain an introcode; the second sign-in is the user
        // the screens run as, and its token is reused at the end.
        UserBean inviter = signIn(newMobile());
        // The code is left under "open_install_data" before the gender screen is built; the repeat
        // bind at the end is what shows the screen submitted it.
        MMKV.defaultMMKV().encode("open_install_data", inviter.getIntrocode());
        UserBean user = signIn(newMobile());
        SelectGenderActivity screen = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
        screen.findViewById(R.id.ll_women).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        Intent profile = waitForStarted(PerfectDataActivity.class);
        // The extra's default is 1, so this passes only if the screen put 0, the value the women
        // choice gives, into the extra.
        assertEquals(0, profile.getIntExtra("gender", 1));
        assertEquals(0, MyApplication.getInstance().getStoredUser().getGender());
        // A second bind with the same code must be refused with "已绑定过邀请人", which shows the server
        // already holds an inviter for this user.
        JsonObject again = post("api/user/introcode", "token=" + user.getToken() + "&introcode=" + inviter.getIntrocode());
        assertEquals("已绑定过邀请人", again.get("message").getAsString());
    }

    @Test
    public void profileIsFilledAndSentThenMainOpens() throws Exception {
        signIn(newMobile());
        Activity screen = Robolectric.buildActivity(PerfectDataActivity.class,
                new Intent().putExtra("gender", 1)).setup().get();
        // Avatar: the photo dialog, the album, the picked file uploaded to the server.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Camera and storage were granted on the line above so this tap can reach the photo
        // dialog.
        screen.findViewById(R.id.cl_avatar).performClick();
        waitUntil(() -> dialog(screen, "DialogSelectPhoto") != null);
        // The picker ignores taps within 600 ms of the clock's start, which a fresh host clock is.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog(screen, "DialogSelectPhoto").requireView().findViewById(R.id.btn_album).performClick();
        // The started picker intent is kept so that receiveResult can answer that same request.
        Intent picker = waitForStarted(com.luck.picture.lib.basic.PictureSelectorSupporterActivity.class);
        File photo = File.createTempFile("avatar", ".png");
        // Only a few PNG header bytes are written; the file just has to exist for the picked
        // LocalMedia and its upload.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(photo.getPath(), "image/png"));
        // Delivers the one-item list as the picker's RESULT_OK, which leads to the avatar upload
        // checked at the end.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("小明");
        // Job from the server's options, in the wheel picker.
        waitUntil(() -> { screen.findViewById(R.id.ll_zhi_ye).performClick(); return find(screen, "确定") != null; });
        // Confirms whatever the wheel shows first; only tv_zhi_ye being filled matters, not which
        // job.
        find(screen, "确定").performClick();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_zhi_ye)).getText().length() > 0);
        // Birthday from the date picker (its default is 1995-01-01).
        screen.findViewById(R.id.ll_age).performClick();
        waitUntil(() -> find(screen, "确定") != null);
        find(screen, "确定").performClick();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_birthday)).getText().length() > 0);
        // No date was scrolled, so the confirmed value is the picker's default.
        assertEquals("1995-01-01", ((TextView) screen.findViewById(R.id.tv_birthday)).getText().toString());
        // Hometown: a province, then its first city.
        screen.findViewById(R.id.ll_city).performClick();
        // rows() measures the list again on each call, so this waits until the dialog exists and
        // its province list has at least one laid-out row.
        waitUntil(() -> dialog(screen, "DialogAddressSelect2") != null && rows(screen, R.id.recyclerView) > 0);
        // Tapping the first province loads its cities into the second list.
        item(screen, R.id.recyclerView).performClick();
        waitUntil(() -> rows(screen, R.id.recyclerView2) > 0);
        item(screen, R.id.recyclerView2).performClick();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_city)).getText().length() > 0);
        screen.findViewById(R.id.btn_submit).performClick();
        waitForStarted(MainActivity.class);
        // The stored user is read after MainActivity starts; if the avatar lacks "/uploads/", the
        // assertion message prints it, and the check shows the picked file was uploaded rather
        // than kept as a local path.
        UserBean saved = MyApplication.getInstance().getStoredUser();
        assertEquals("小明", saved.getNickname());
        assertTrue(saved.getAvatar(), saved.getAvatar().contains("/uploads/"));
    }

    @Test
    public void profileWithoutNicknameIsRefused() throws Exception {
        signIn(newMobile());
        // No gender extra is given here, and the nickname is emptied before submitting.
        Activity screen = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "请输入昵称".equals(lastToast()));
        // Refusing must leave the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void skipOpensMain() throws Exception {
        signIn(newMobile());
        Activity screen = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
        // tv_right works as the skip control: with nothing filled in, MainActivity must still
        // start.
        screen.findViewById(R.id.tv_right).performClick();
        waitForStarted(MainActivity.class);
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        signIn(newMobile());
        // After logout the stored user's id reads as an empty string and the token is empty rather
        // than null.
        MyApplication.getInstance().logout();
        waitForStarted(LoginActivity.class);
        assertEquals("", MyApplication.getInstance().getStoredUser().getId());
        assertTrue(MyApplication.getInstance().getToken().isEmpty());
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Returns null when no fragment carries the tag; the casts assume a FragmentActivity and a
        // DialogFragment.
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView list(Activity a, int id) {
        // Throws if the address dialog is absent, so callers check dialog() first. The list is
        // measured at an exact 500 by 1000 and laid out, because a RecyclerView attaches row views
        // only during layout. getChildCount then counts those rows, not adapter items, and each
        // call repeats this so rows and item see the latest data.
        RecyclerView rv = dialog(a, "DialogAddressSelect2").requireView().findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 500, 1000);
        return rv;
    }

    private static int rows(Activity a, int id) {
        return list(a, id).getChildCount();
    }

    private static View item(Activity a, int id) {
        // The first laid-out row, or null if the list has none.
        return list(a, id).getChildAt(0);
    }

    /** A view showing this text in the activity's window (DialogX dialogs live there). */
    private static View find(Activity a, String text) {
        // Starts from the decor view so that views added to the window outside the content layout
        // are searched too.
        return find(a.getWindow().getDecorView(), text);
    }

    /** The newest match: a closing dialog stays in the window for its animation. */
    private static View find(View v, String text) {
        // A visible matching TextView returns itself without searching below it. Otherwise every
        // child is searched and each later match replaces an earlier one, so the last match in
        // child order wins; null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        View found = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) found = f;
            }
        }
        return found;
    }
}
