/*
 * Drives the profile editors, the voice recorder, the WeChat verification screen and the post
 * lists through Robolectric, then checks what the screens show against what the server returns
 * from its own API calls. Before each test, signInAndServe signs in a new user with a number from
 * the static counter and grants permissions. It also places that user in MyApplication. Helpers
 * open the profile editor and wait for its data, tap a button in the photo-source dialog and
 * answer the picker with a one-file result. They also lay views out at a fixed 1080×1920 so that
 * RecyclerView children exist before they are clicked. Server state is read back through info()
 * and post(), so each assertion compares a screen's outcome with what was stored.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity;
import com.galnera.application.ui.index4.mydynamic.MyDynamicActivity;
import com.galnera.application.ui.index4.mydynamic.UserDynamicActivity;
import com.galnera.application.ui.index4.personalcenter.edit.EditInfoActivity;
import com.galnera.application.ui.index4.personalcenter.edit.hobby.EditHobbyActivity;
import com.galnera.application.ui.index4.personalcenter.edit.sign.EditSignActivity;
import com.galnera.application.ui.index4.personalcenter.edit.username.EditUserNameActivity;
import com.galnera.application.ui.index4.personalcenter.edit.voice.VoiceActivity;
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.application.widget.player.PlayerActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The profile editors and my / another user's posts, as a signed-in user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Shared by every test in the class so each sign-in gets a different number; it is never
     * reset, so the order in which tests run decides which number each one receives.
     */
    private static int next = 0;
    /**
     * The signed-in user for the current test, set in signInAndServe and supplying the token for
     * every direct server call.
     */
    private UserBean me;

    @Before
    public void signInAndServe() throws Exception {
        useServer();
        me = signIn(newMobile());
        // Gender 0 is set on the server and then mirrored on the local copy before that copy is
        // handed to MyApplication, so both start with the same value.
        post("api/user/gender", "token=" + me.getToken() + "&gender=0");
        me.setGender(0);
        MyApplication.getInstance().setUser(me);
        // Grants camera, storage and microphone permissions on the application shadow up front, so
        // the photo and recording flows do not stop at a permission request.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void quietMicrophone() {
        // Clears the ShadowAudioRecord source so audio fed to one test's recorder does not carry
        // into the next.
        ShadowAudioRecord.clearSource();
    }

    private static String newMobile() {
        // Joins a fixed seven-digit prefix and the counter padded to four digits: the first call
        // gives 13720000000 and the third 13720000002. Once the counter passes 9999 it takes five
        // digits and the number grows to twelve.
        return "1372000" + String.format("%04d", next++);
    }

    /** B24: a photo from the album goes into the grid; back uploads it first, then saves the profile and closes. */
    @Test
    public void backUploadsNewPhotosAndSavesTheProfile() throws Exception {
        EditInfoActivity screen = openEditor();
        RecyclerView grid = laidOut(screen.findViewById(R.id.recyclerView));
        grid.getChildAt(0).performClick();                       // the add cell
        // The album button starts PictureSelectorSupporterActivity; that start intent is then
        // answered as if one PNG had been chosen.
        Intent picker = chooseInPhotoDialog(screen, R.id.btn_album, PictureSelectorSupporterActivity.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked("photo.png"));
        // Pressing back before the adapter lists the picked photo would leave nothing to upload.
        waitUntil(() -> screen.getMAdapter().getData().size() == 1);
        screen.onBackPressed();
        waitUntil(() -> screen.isFinishing() && "保存成功".equals(lastToast()));
        // A URL under /uploads/ shows that the file was uploaded and its server URL was saved, not
        // the local path.
        assertTrue(info().get("photo_images").getAsString().contains("/uploads/"));
    }

    /** A photo picked after a saved one previews at its own place among the new photos. */
    @Test
    public void newPhotoAfterASavedOnePreviewsItself() throws Exception {
        // Stores one saved photo on the server before the editor opens, so the grid starts with
        // one item and the add cell moves to position 1.
        post("api/user/edit", "token=" + me.getToken() + "&photo_images=http://x/old.png");
        EditInfoActivity screen = openEditor();
        waitUntil(() -> screen.getMAdapter().getData().size() == 1);
        RecyclerView grid = laidOut(screen.findViewById(R.id.recyclerView));
        grid.getChildAt(1).performClick();                       // the add cell
        Intent picker = chooseInPhotoDialog(screen, R.id.btn_album, PictureSelectorSupporterActivity.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked("photo.png"));
        waitUntil(() -> screen.getMAdapter().getData().size() == 2);
        // Lets pending work run for a second so the new item is bound before the grid is laid out
        // again and tapped.
        idle(1_000);
        laidOut(grid).getChildAt(1).performClick();
        Intent preview = waitForStarted(PictureSelectorTransparentActivity.class);
        // The new photo sits at grid position 1, but its preview position is 0, its index among
        // the new photos only; the extra key is the picker library's own name.
        assertEquals(0, preview.getIntExtra("com.luck.picture.lib.current_preview_position", -1));
    }

    /** With no birthday set, the row stays empty and a save leaves the birthday unset. */
    @Test
    public void savingWithoutABirthdayLeavesItUnset() throws Exception {
        EditInfoActivity screen = openEditor();
        // An unset birthday shows an empty row, not a default date.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_birthday)).getText().toString());
        // tv_right comes from the com.chatapp.yinyuan R class, not this package's R.
        screen.findViewById(com.chatapp.yinyuan.R.id.tv_right).performClick();
        waitUntil(() -> "保存成功".equals(lastToast()));
        // The server's birthday stays an empty string, so the save sent no placeholder date.
        assertEquals("", info().get("birthday").getAsString());
    }

    /** B25: an avatar the server sees no person in brings up the prompt; "仍然使用" keeps it. */
    @Test
    public void avatarWithoutAPersonPromptsAndCanBeKept() throws Exception {
        EditInfoActivity screen = openEditor();
        screen.findViewById(R.id.ll_avatar).performClick();
        Intent picker = chooseInPhotoDialog(screen, R.id.btn_album, PictureSelectorSupporterActivity.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked("avatar.png"));
        // The prompt is a DialogX dialog inside the activity window, so it is found by its text
        // through find, not through the fragment manager.
        waitUntil(() -> find(screen, "头像未通过真人识别") != null);
        // Until the prompt is answered, the server still holds a different avatar from the one the
        // screen holds.
        assertNotEquals(screen.getAvatar(), info().get("avatar").getAsString());
        find(screen, "仍然使用").performClick();
        waitUntil(() -> "头像已提交".equals(lastToast()));
        // Once 仍然使用 is tapped, the server stores exactly the avatar the screen holds.
        assertEquals(screen.getAvatar(), info().get("avatar").getAsString());
    }

    /** B26: the nickname row opens its editor with the current name; saving sends it and the row shows it. */
    @Test
    public void nicknameIsEditedAndShown() throws Exception {
        // editText returns the row's text after the editor's result has been fed back, and the
        // server copy is checked on the next line.
        assertEquals("小红", editText(R.id.ll_nickname, EditUserNameActivity.class, "小红"));
        assertEquals("小红", info().get("nickname").getAsString());
    }

    /** B27: the signature row, the same way. */
    @Test
    public void signatureIsEditedAndShown() throws Exception {
        assertEquals("爱笑的人运气不会太差", editText(R.id.ll_sign, EditSignActivity.class, "爱笑的人运气不会太差"));
        assertEquals("爱笑的人运气不会太差", info().get("bio").getAsString());
    }

    /** B28: a recording under 5 s can't be stopped; at 6 s it stops, plays, uploads as a WAV and is saved. */
    @Test
    public void voiceIntroIsRecordedPlayedAndSaved() throws Exception {
        // The ShadowMediaPlayer provider gives every source a 6000 ms duration and no preparation
        // delay, so playback sees a six-second clip at once.
        pacedMicrophone();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        VoiceActivity screen = Robolectric.buildActivity(VoiceActivity.class, new Intent().putExtra("type", 1)).setup().get();
        screen.findViewById(R.id.iv_start).performClick();
        // Two seconds in, the stop is refused with a toast.
        idle(2_000);
        screen.findViewById(R.id.iv_pause).performClick();
        waitUntil(() -> "录音时间太短了".equals(lastToast()));
        // Four seconds more bring the recording to six seconds, past the five-second minimum, so
        // the second stop is accepted.
        idle(4_000);
        screen.findViewById(R.id.iv_pause).performClick();
        // ll2 turning visible is the sign that the recording was kept and can be played or
        // uploaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll2).getVisibility());
        screen.findViewById(R.id.ll_play).performClick();
        waitUntil(() -> "正在播放".contentEquals(((TextView) screen.findViewById(R.id.tv_tap_play)).getText()));
        screen.findViewById(R.id.iv_upload).performClick();
        waitUntil(screen::isFinishing);
        // The uploaded URL comes back in the result intent's content extra and must equal the
        // server's audio_bio.
        String url = shadowOf(screen).getResultIntent().getStringExtra("content");
        assertEquals(url, info().get("audio_bio").getAsString());
        // Downloads the uploaded file and checks the RIFF and WAVE tags at offsets 0 and 8, where
        // the WAV header places them.
        byte[] wav = new java.net.URL(url).openStream().readAllBytes();
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
    }

    /** Back while recording: the recording is stopped and its file finished. */
    @Test
    public void leavingWhileRecordingStopsTheRecording() throws Exception {
        pacedMicrophone();
        // The controller is kept so the full pause, stop, destroy teardown can run after back is
        // pressed.
        org.robolectric.android.controller.ActivityController<VoiceActivity> c =
                Robolectric.buildActivity(VoiceActivity.class, new Intent().putExtra("type", 1)).setup();
        VoiceActivity screen = c.get();
        screen.findViewById(R.id.iv_start).performClick();
        idle(2_000);
        screen.onBackPressed();
        // Runs the rest of the lifecycle so any teardown that stops the recorder has run before
        // the file is checked.
        c.pause().stop().destroy();
        assertRecordedWav(screen);
    }

    /** B29: the tag row opens the tag dialog; a fourth tag is refused; the three chosen are saved. */
    @Test
    public void personalityTagsArePickedUpToThree() throws Exception {
        EditInfoActivity screen = openEditor();
        screen.findViewById(com.chatapp.yinyuan.R.id.ll_biao_qian).performClick();
        // The tag dialog is drawn in the activity window, so the decor view is laid out before it
        // is searched for the first tag.
        waitUntil(() -> find(laidOut(screen.getWindow().getDecorView()), "吃货") != null);
        // Four taps in order; the fourth, 电影, goes past the limit of three and must be refused.
        for (String tag : new String[]{"吃货", "宅", "音乐", "电影"}) {
            laidOut(screen.getWindow().getDecorView());          // a tap comes after the grid is drawn again
            ((View) find(screen, tag).getParent()).performClick();
        }
        waitUntil(() -> "个人标签不能选择超过3个".equals(lastToast()));
        find(screen, "确定").performClick();
        waitUntil(() -> "已保存：吃货、宅、音乐".equals(lastToast()));
        // The server stores tag ids, not names, joined by commas.
        assertEquals("2,4,7", info().get("tag_ids").getAsString());
    }

    /** B30: the hobby row opens the hobby screen; one hobby a group; 完成 saves them and returns their names. */
    @Test
    public void hobbiesArePickedAndSaved() throws Exception {
        EditInfoActivity editor = openEditor();
        editor.findViewById(com.chatapp.yinyuan.R.id.ll_hobby).performClick();
        // Robolectric only records the start, so the recorded intent is used to build a real
        // EditHobbyActivity.
        Intent started = waitForStarted(EditHobbyActivity.class);
        EditHobbyActivity screen = Robolectric.buildActivity(EditHobbyActivity.class, started).setup().get();
        // The second group's title appearing shows that the hobby groups have loaded.
        waitUntil(() -> "文艺".contentEquals(((TextView) screen.findViewById(R.id.tv_title2)).getText()));
        // One tap in each group: the first item of the first list and the second item of the
        // second.
        laidOut((RecyclerView) screen.findViewById(R.id.recyclerView1)).getChildAt(0).performClick();
        laidOut((RecyclerView) screen.findViewById(R.id.recyclerView2)).getChildAt(1).performClick();
        screen.findViewById(com.chatapp.yinyuan.R.id.tv_right).performClick();
        waitUntil(screen::isFinishing);
        // The result carries hobby names joined by a comma, while the server holds the matching
        // ids.
        assertEquals("跑步,阅读", shadowOf(screen).getResultIntent().getStringExtra("content"));
        assertEquals("1,6", info().get("hobby_ids").getAsString());
    }

    /** B31: the camera choice (2) opens the camera; the photo and account go for review; once approved, a reset clears it and a new account alone goes for review. */
    @Test
    public void weChatForVerificationTakesACameraPhoto() throws Exception {
        WxInfoActivity screen = Robolectric.buildActivity(WxInfoActivity.class).setup().get();
        idle(300);
        screen.findViewById(R.id.iv_wx_info).performClick();
        // The camera button starts PictureSelectorTransparentActivity, not the album activity, and
        // its intent is answered with a PNG.
        Intent camera = chooseInPhotoDialog(screen, R.id.btn_photo, PictureSelectorTransparentActivity.class);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, picked("qr.png"));
        ((EditText) screen.findViewById(R.id.et_account)).setText("wx_abc");
        // The activity's images field holds an uploaded URL once the QR photo upload finishes, and
        // that must happen before submitting.
        waitUntil(() -> ((String) field(screen, "images")).contains("/uploads/"));
        screen.findViewById(R.id.btn_submit).performClick();
        // ll_button2 showing is taken as the sign that the submission went through and the screen
        // moved to its under-review state.
        waitUntil(() -> screen.findViewById(R.id.ll_button2).getVisibility() == View.VISIBLE);
        JsonObject wx = post("api/wechat/info", "token=" + me.getToken()).getAsJsonObject("data");
        assertEquals(0, wx.get("status").getAsInt());
        assertEquals("wx_abc", wx.get("wx_no").getAsString());
        assertTrue(wx.get("wx_qrcode").getAsString().contains("/uploads/"));

        // The server marks the submission reviewed with 1 and an empty reason; a new screen is
        // then opened so the stored state is loaded.
        server.reviewWechat(me.getId(), 1, "");
        WxInfoActivity approved = Robolectric.buildActivity(WxInfoActivity.class).setup().get();
        waitUntil(() -> approved.findViewById(R.id.tv_sh_yes).isShown());
        assertTrue(approved.findViewById(R.id.btn_reset).isShown());
        approved.findViewById(R.id.btn_reset).performClick();
        // The reset asks for confirmation, and btn_right on the newest dialog is tapped to confirm
        // it.
        ShadowDialog.getLatestDialog().findViewById(com.chatapp.yinyuan.R.id.btn_right).performClick();
        waitUntil(() -> approved.findViewById(R.id.btn_submit).isShown());
        ((EditText) approved.findViewById(R.id.et_account)).setText("wx_new");
        approved.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> approved.findViewById(R.id.ll_button2).isShown());
        wx = post("api/wechat/info", "token=" + me.getToken()).getAsJsonObject("data");
        assertEquals(0, wx.get("status").getAsInt());
        assertEquals("wx_new", wx.get("wx_no").getAsString());
        // After the reset only the account was sent, so the stored QR code is empty.
        assertEquals("", wx.get("wx_qrcode").getAsString());
    }

    /** A WeChat still under review, reset: the account and the QR code can be filled in again. */
    @Test
    public void weChatResetWhileUnderReviewCanBeFilledInAgain() throws Exception {
        WxInfoActivity screen = Robolectric.buildActivity(WxInfoActivity.class).setup().get();
        idle(300);
        ((EditText) screen.findViewById(R.id.et_account)).setText("wx_abc");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> screen.findViewById(R.id.ll_button2).isShown());
        // While under review the account field is disabled; the reset must enable it and the QR
        // image view again.
        assertFalse(screen.findViewById(R.id.et_account).isEnabled());
        screen.findViewById(R.id.btn_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.chatapp.yinyuan.R.id.btn_right).performClick();
        waitUntil(() -> screen.findViewById(R.id.btn_submit).isShown());
        assertTrue(screen.findViewById(R.id.et_account).isEnabled());
        assertTrue(screen.findViewById(R.id.iv_wx_info).isEnabled());
    }

    /** B32: my posts: like, the video, the detail, and delete after confirming. */
    @Test
    public void myPostsAreLikedPlayedOpenedAndDeleted() throws Exception {
        // Two posts are made on the server directly; the second carries a video URL and its
        // thumbnail.
        post("api/dynamic/add", "token=" + me.getToken() + "&content=第一条");
        post("api/dynamic/add", "token=" + me.getToken() + "&content=视频&images=http://x/v.mp4&images_thumb=http://x/v.png");
        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        waitUntil(() -> screen.getDynamicAdapter().getData().size() == 2);
        // The list is newest first, so row 0 is the video post and gets both the like and the
        // video tap.
        row(screen, 0, R.id.ll_like).performClick();
        waitUntil(() -> screen.getDynamicAdapter().getItem(0).goodnum == 1);
        row(screen, 0, R.id.cl_video).performClick();
        assertEquals("http://x/v.mp4", waitForStarted(PlayerActivity.class).getStringExtra("url"));
        // Item 1 is the older text post; its id must arrive in the detail screen's intent.
        int firstId = screen.getDynamicAdapter().getItem(1).id;
        laidOut((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        assertEquals(firstId, waitForStarted(DynamicDetailActivity.class).getIntExtra("id", 0));
        // Deleting needs the dialog's confirm; after it, both the list and the server's list of my
        // posts drop to one.
        row(screen, 1, R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.chatapp.yinyuan.R.id.btn_right).performClick();
        waitUntil(() -> screen.getDynamicAdapter().getData().size() == 1);
        assertEquals(1, post("api/dynamic/user", "token=" + me.getToken()).getAsJsonArray("data").size());
    }

    /** B33: another user's posts, opened with their id; a like counts for me. */
    @Test
    public void anotherUsersPostsAreListedAndLiked() throws Exception {
        String mobile = newMobile();
        // A second user is made through the SMS login flow: a code is sent, read back with
        // lastCode and used to log in.
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        JsonObject other = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + lastCode(mobile)).getAsJsonObject("data");
        post("api/dynamic/add", "token=" + other.get("token").getAsString() + "&content=你好");
        UserDynamicActivity screen = Robolectric.buildActivity(UserDynamicActivity.class,
                new Intent().putExtra("user_id", other.get("id").getAsString())).setup().get();
        waitUntil(() -> screen.getDynamicAdapter().getData().size() == 1);
        assertEquals("你好", screen.getDynamicAdapter().getItem(0).content);
        row(screen, 0, R.id.ll_like).performClick();
        // isgood on the row turning to 1 shows the like was counted for me.
        waitUntil(() -> screen.getDynamicAdapter().getItem(0).isgood == 1);
    }

    // ---- helpers

    private EditInfoActivity openEditor() {
        EditInfoActivity screen = Robolectric.buildActivity(EditInfoActivity.class, new Intent().putExtra("id", "")).setup().get();
        // Registers the activity with DialogX as the resumed one, so DialogX dialogs it shows
        // attach to its window.
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(screen);
        // The profile and the option lists (for the wheels and the tag dialog) have come.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_nickname)).getText().length() > 0
                && !((java.util.List<?>) field(screen, "list_xing_zuo")).isEmpty());
        return screen;
    }

    /** Opens the row's text editor from the profile editor, saves the text and hands the result back; the row's text. */
    private String editText(int row, Class<? extends Activity> editor, String text) {
        EditInfoActivity screen = openEditor();
        screen.findViewById(row).performClick();
        // The editor is built from the intent the profile editor started.
        Intent started = waitForStarted(editor);
        Activity edit = Robolectric.buildActivity(editor, started).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(com.chatapp.yinyuan.R.id.tv_right).performClick();
        waitUntil(edit::isFinishing);
        // Robolectric does not route the editor's result back, so it is delivered to the profile
        // editor by hand with the recorded request intent.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Maps the clicked row to the TextView showing its value; any row other than ll_nickname
        // is read from tv_sign.
        int shown = row == R.id.ll_nickname ? R.id.tv_nickname : R.id.tv_sign;
        return ((TextView) screen.findViewById(shown)).getText().toString();
    }

    /** Taps a button of DialogSelectPhoto; the picker activity it starts. */
    private static Intent chooseInPhotoDialog(FragmentActivity screen, int button, Class<? extends Activity> picker) {
        // The dialog fragment is looked up by its tag until it has been added.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("DialogSelectPhoto") != null);
        // The picker ignores taps within 600 ms of the clock's start, which a fresh host clock is.
        idle(1_000);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DialogSelectPhoto"))
                .requireView().findViewById(button).performClick();
        // Returns the intent the tap started, so the caller can answer it with receiveResult.
        return waitForStarted(picker);
    }

    /** The picker's answer: one new file. */
    private static Intent picked(String name) throws Exception {
        // A fresh temporary directory for each call, so the same name can be picked again; the
        // file holds only the first four bytes of the PNG signature.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(LocalMedia.generateLocalMedia(file.getPath(), "image/png"));
        // putIntentResult wraps the list in the result intent form the picker library uses.
        return PictureSelector.putIntentResult(list);
    }

    /**
     * Fetches the user's profile from the server each time, so every call sees the latest saved
     * state.
     */
    private JsonObject info() throws Exception {
        return post("api/user/info", "token=" + me.getToken()).getAsJsonObject("data");
    }

    /**
     * Measures and lays out at exactly 1080×1920 so a RecyclerView creates and places its
     * children; with no drawing in the test, getChildAt would otherwise find no rows.
     */
    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** A view of a post row. */
    private static View row(Activity screen, int position, int id) {
        // position is a child index among the laid-out rows, which matches the adapter position
        // only while the list starts at its top.
        return laidOut((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(position).findViewById(id);
    }

    /** A view showing this text in the activity's window (DialogX dialogs live there); the newest match. */
    private static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A match must also be shown, so hidden copies left in the window are skipped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        // Every child is searched and each later match replaces an earlier one, so the last match
        // in child order wins, which for dialogs added on top is the newest.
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
