/*
 * Runs the invite, task and daily sign-in, greeting and charging-price screens of a signed-in user
 * under Robolectric, using UI clicks alongside direct API posts that set up or read back server
 * state. signInAs creates a user with a new mobile and sets its gender through the API. It then
 * copies the server's user into MyApplication through refreshMe and logs the chat library in, so
 * screens opened later see that user. Activities are built with the local open, which also tells
 * DialogX the activity resumed. List rows are clicked through clickRow after a forced layout, and
 * views inside dialogs are found by walking a window with withText and ofType.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity;
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity;
import com.galnera.application.ui.index4.invite.InviteActivity;
import com.galnera.application.ui.index4.invite.InviteActivity2;
import com.galnera.application.ui.index4.invite.income.InviteListApi;
import com.galnera.application.ui.index4.personalcenter.edit.EditInfoActivity;
import com.galnera.application.ui.index4.personalcenter.edit.voice.VoiceActivity;
import com.galnera.application.ui.index4.setting.zhuanqian.AuthOneActivity;
import com.galnera.application.ui.index4.setting.zhuanqian.WxInfoAuthOneActivity;
import com.galnera.application.ui.index4.setting.zhuanqian.WxMyIDInfoActivity;
import com.galnera.application.ui.index4.setting.zhuanqian.ZhuanQianActivity;
import com.galnera.application.ui.index4.task.TaskActivity;
import com.galnera.application.ui.index4.task.TaskApi;
import com.galnera.application.ui.index4.task.dialog.QianDaoConfigApi;
import com.galnera.application.ui.index4.zh.ZhSettingActivity;
import com.galnera.application.ui.index4.zh.album.ZhAlbumActivity;
import com.galnera.application.ui.index4.zh.text.ZhTextActivity;
import com.galnera.application.ui.index4.zh.voice.ZhVoiceActivity;
import com.galnera.application.ui.index4.zh.voice.record.RecordActivity;
import com.galnera.application.ui.index4.zhaohu.ZhaoHuActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Invite, tasks and sign-in, greetings and charging settings, as a signed-in user runs them. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Only incremented, so each newMobile call returns a number no earlier call in this JVM
     * returned.
     */
    private static int next = 1000;
    /**
     * Set by signInAs and replaced by refreshMe; its token is prepended by api.
     */
    private UserBean me;

    @Before
    public void server() {
        // Each test then signs in on its own with signInAs, with the gender it needs.
        useServer();
    }

    @After
    public void quietMicrophone() {
        // Removes a microphone source a recording test installed, so it cannot feed a later test.
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
    }

    private static String newMobile() {
        // A prefix of its own keeps these numbers apart from the ones SettingsTest builds.
        return "1374000" + (next++);
    }

    private UserBean signInAs(int gender) throws Exception {
        me = signIn(newMobile());
        // Gender is posted before refreshMe, so the user copied into MyApplication already carries
        // it.
        post("api/user/gender", "token=" + me.getToken() + "&gender=" + gender);
        refreshMe();
        // Logs the chat library in with this user's id and a fixed signature, for screens that
        // read its login.
        com.tencent.qcloud.tuicore.TUILogin.login(MyApplication.getInstance(), 0, me.getId(), "sig", null);
        return me;
    }

    /** What the mine tab does on every resume: the app's user becomes the server's. */
    private void refreshMe() throws Exception {
        UserBean fresh = new Gson().fromJson(post("api/user/info", "token=" + me.getToken()).get("data"), UserBean.class);
        // The token is carried over from the previous bean, so later api calls and screens keep
        // using it.
        fresh.setToken(me.getToken());
        MyApplication.getInstance().setUser(fresh);
        me = fresh;
    }

    private JsonObject api(String path, String form) throws Exception {
        // Prepends the current token; an empty form, as gold passes, leaves a trailing '&'.
        return post(path, "token=" + me.getToken() + "&" + form);
    }

    private int gold() throws Exception {
        // The balance is read from the gold field of the money endpoint.
        return api("api/user/money", "").getAsJsonObject("data").get("gold").getAsInt();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Tells DialogX this activity is resumed so the dialogs it shows attach to this window.
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(a);
        return a;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(MyApplication.getInstance(), cls));
    }

    private static <T extends Activity> T openStarted(Class<T> cls) {
        return open(cls, waitForStarted(cls));
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void clickRow(RecyclerView rv, int position, int childId) {
        // Runs pending posts first so the adapter holds its data before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Views are only made for rows during layout, so measuring 1080 by 4000 exactly and laying
        // out gives the rows these tests click a holder; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
    }

    private static int count(RecyclerView rv) {
        // Counts adapter data, not laid-out children, so it works before layout; it is 0 before
        // any adapter is set.
        return rv.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** The last view showing this text (DialogX dialogs sit in the activity's window, the newest last). */
    private static View withText(View v, String text) {
        View found = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                // Later matches overwrite earlier ones, so the last match in traversal order wins,
                // unlike the first-match search in SettingsTest.
                if (f != null) found = f;
            }
        }
        return found;
    }

    private static <T extends View> T ofType(View v, Class<T> cls) {
        // Same last-match walk as withText, matching by class instead of text.
        T found = cls.isInstance(v) ? cls.cast(v) : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = ofType(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) found = f;
            }
        }
        return found;
    }

    private static View window(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip; throws if nothing was copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Fragment fragment(FragmentActivity a, String tag) {
        Fragment[] f = new Fragment[1];
        // The one-element array lets the lambda keep the fragment it found; the wait also needs
        // its view, since callers click views inside it.
        waitUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0];
    }

    private static void grant(String... permissions) {
        shadowOf(MyApplication.getInstance()).grantPermissions(permissions);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- invite

    /** Signs in a new user on "another phone" who fills in my invite code. */
    private void invitedFriend() throws Exception {
        String mobile = newMobile();
        // The friend signs in only through the API, so the app's user stays me.
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        String token = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + lastCode(mobile))
                .getAsJsonObject("data").get("token").getAsString();
        // Sending my introcode with the friend's token records the friend as my invitee.
        post("api/user/introcode", "token=" + token + "&introcode=" + me.getIntrocode());
    }

    @Test
    public void inviteShowsCodeFiguresAndInvitees() throws Exception {
        signInAs(1);
        invitedFriend();
        InviteActivity2 a = open(InviteActivity2.class);
        // Waits until both the total and the invitee list show the one friend.
        waitUntil(() -> text(a, R.id.tv_all_week_number).equals("1") && count(list(a, R.id.recyclerView)) == 1);
        assertEquals("1", text(a, R.id.tv_week_number));
        assertEquals(me.getIntrocode(), text(a, R.id.tv_invite_code));
        a.findViewById(R.id.btn_copy).performClick();
        // Copy puts exactly the invite code on the clipboard.
        assertEquals(me.getIntrocode(), clipboard());
    }

    @Test
    public void inviteWithNoFriendsShowsTheEmptyList() throws Exception {
        signInAs(1);
        InviteActivity2 a = open(InviteActivity2.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(a, R.id.recyclerView).getAdapter();
        // With no invitees, the adapter's empty layout shows the no-data text.
        waitUntil(() -> withText(adapter.getEmptyLayout(), "暂无数据") != null);
    }

    @Test
    public void inviteePageThatFailedToLoadComesOnTheNextPull() throws Exception {
        signInAs(1);
        // Eleven invitees fill a first page of ten, as the wait below expects, and leave one for
        // the next page.
        for (int i = 0; i < 11; i++) invitedFriend();
        InviteActivity2 a = open(InviteActivity2.class);
        RecyclerView rv = list(a, R.id.recyclerView);
        waitUntil(() -> count(rv) == 10);
        View root = window(a);
        // While offline, a pull for the next page fails.
        offline(() -> {
            pull(root, false);
            waitUntil(() -> field(a, "page").equals(1));     // the failed page is stepped back
        });
        // Back online, the same page is asked for again and brings the eleventh invitee.
        pull(root, false);
        waitUntil(() -> count(rv) == 11);
    }

    @Test
    public void sharePosterSavesAndCopiesTheInviteLink() throws Exception {
        signInAs(1);
        InviteActivity2 a = open(InviteActivity2.class);
        a.findViewById(R.id.btn_submit).performClick();
        // The share sheet is a fragment tagged showShareDialog, and its ll_wx row is expected to
        // be GONE.
        View sheet = fragment(a, "showShareDialog").getView();
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_wx).getVisibility());
        sheet.findViewById(R.id.ll_copy).performClick();
        // The copied link ends with the invite code as its code parameter.
        assertTrue(clipboard().endsWith("invite?code=" + me.getIntrocode()));
        sheet.findViewById(R.id.ll_download).performClick();
        // Saving the poster ends with a save toast.
        waitUntil(() -> "保存成功".equals(lastToast()));
    }

    @Test
    public void olderInviteScreenOpensFromTheInviteScreenWithItsTabs() throws Exception {
        signInAs(1);
        invitedFriend();
        InviteActivity2 a2 = open(InviteActivity2.class);
        a2.findViewById(R.id.tv_right).performClick();
        InviteActivity a = openStarted(InviteActivity.class);
        waitUntil(() -> text(a, R.id.tv_invite_code).equals(me.getIntrocode()));
        // The two tab lists are taken from the first two fragments that have a view, in
        // fragment-manager order.
        RecyclerView[] lists = new RecyclerView[2];
        waitUntil(() -> {
            int i = 0;
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && i < 2) lists[i++] = f.getView().findViewById(R.id.recyclerView);
            }
            // The first list must have entries and the second exactly the one invitee.
            return i == 2 && count(lists[0]) > 0 && count(lists[1]) == 1;
        });
        boolean ranked = false;
        for (Object o : ((BaseQuickAdapter<?, ?>) lists[0].getAdapter()).getData()) {
            InviteListApi.Bean b = (InviteListApi.Bean) o;
            // Finds my row in the ranking by nickname; ranked is true only if that row shows one
            // invite.
            if (me.getNickname().equals(b.getNickname())) ranked = b.getIntro_num() == 1;
        }
        assertTrue(ranked);
    }

    // ---- tasks and sign-in

    private TaskActivity openTasks() {
        TaskActivity a = open(TaskActivity.class);
        // The new-user list holds five tasks and the daily list two; tests pick tasks by position
        // in these lists.
        waitUntil(() -> count(list(a, R.id.rvXinShouTask)) == 5 && count(list(a, R.id.rvDailyTask)) == 2);
        return a;
    }

    private static TaskApi.Bean task(TaskActivity a, int position) {
        // The cast holds because the new-user list's adapter holds TaskApi.Bean items.
        return (TaskApi.Bean) ((BaseQuickAdapter<?, ?>) list(a, R.id.rvXinShouTask).getAdapter()).getData().get(position);
    }

    @Test
    public void finishedTaskRewardGoesToTheBalanceOnce() throws Exception {
        signInAs(1);
        // Setting a bio through the API finishes the task at index 1 before the list loads.
        api("api/user/edit", "bio=" + java.net.URLEncoder.encode("喜欢旅行", "UTF-8"));
        TaskActivity a = openTasks();
        assertEquals(1, task(a, 1).getIs_finish());
        clickRow(list(a, R.id.rvXinShouTask), 1, R.id.btn_reward);
        // Claiming sets is_reward to 1 and adds 20 gold to a balance that started at 0.
        waitUntil(() -> task(a, 1).getIs_reward() == 1);
        assertEquals(20, gold());
    }

    @Test
    public void rewardOfATaskUndoneSinceTheListIsRefused() throws Exception {
        signInAs(0);
        // Adding a text greeting finishes the task at index 3 when the list loads.
        int id = api("api/greet/add", "type=0&content=hi").getAsJsonObject("data").get("id").getAsInt();
        TaskActivity a = openTasks();
        assertEquals(1, task(a, 3).getIs_finish());
        // Deleting the greeting after the list loaded makes the shown state stale, so the reward
        // is claimed for an undone task.
        api("api/greet/del", "id=" + id);
        clickRow(list(a, R.id.rvXinShouTask), 3, R.id.btn_reward);
        waitUntil(() -> "任务还未完成".equals(lastToast()));
        // The server refuses with a toast, and the balance stays at 0.
        assertEquals(0, gold());
    }

    /** B59: a "go" link of the app's scheme opens its task's screen; another link is shown as text. */
    @Test
    public void goOpensOnlyTheAppsOwnLinks() throws Exception {
        signInAs(1);
        TaskActivity a = openTasks();
        // Drains every Intent started so far, so nextStarted below returns only those from the go
        // buttons.
        while (nextStarted() != null) { }
        // Each entry gives a list id, a row position and the activity its link must resolve to.
        Object[][] links = {{R.id.rvXinShouTask, 0, EditInfoActivity.class}, {R.id.rvXinShouTask, 2, AuthenticationCenterActivity.class},
                {R.id.rvXinShouTask, 3, ZhSettingActivity.class}, {R.id.rvDailyTask, 1, MainActivity.class}};
        for (Object[] link : links) {
            clickRow(list(a, (int) link[0]), (int) link[1], R.id.btn_go);
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Resolving through the package manager checks which activity the ACTION_VIEW link
            // reaches.
            assertEquals(((Class<?>) link[2]).getName(), a.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
        // The fifth new-user task's link starts nothing; its text appears as a toast instead.
        clickRow(list(a, R.id.rvXinShouTask), 4, R.id.btn_go);
        assertNull(nextStarted());
        assertEquals("https://mp.weixin.qq.com/", lastToast());
    }

    @Test
    public void signInOnceADay() throws Exception {
        signInAs(1);
        TaskActivity a = openTasks();
        // The sign-in button shows once the sign-in state has loaded.
        waitUntil(() -> a.findViewById(R.id.btn_qian_dao).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_qian_dao).performClick();
        // The sign-in dialog is a fragment tagged DialogQianDao, and on day one it offers 10 gold.
        View dialog = fragment(a, "DialogQianDao").getView();
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tv_gold_num1)).getText().toString().equals("10"));
        dialog.findViewById(R.id.tv_ok).performClick();
        // After confirming, the day count reads 1 and btn_qian_dao_ok becomes visible.
        waitUntil(() -> text(a, R.id.tv_sign_day).equals("1") && a.findViewById(R.id.btn_qian_dao_ok).getVisibility() == View.VISIBLE);
        assertNotNull(withText(window(a), "x10"));
        RecyclerView strip = list(a, R.id.rvQianDao);
        // The first day in the strip is marked as checked.
        assertTrue(((QianDaoConfigApi.Bean.ListDTO) ((BaseQuickAdapter<?, ?>) strip.getAdapter()).getData().get(0)).isChecked());
        assertEquals(10, gold());

        // A second sign-in the same day is refused with a toast, and the balance stays at 10.
        a.findViewById(R.id.btn_qian_dao_ok).performClick();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("DialogQianDao") != null);
        fragment(a, "DialogQianDao").getView().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "今天已签到".equals(lastToast()));
        assertEquals(10, gold());
    }

    // ---- greetings

    @Test
    public void textGreetingGoesToReviewAndCanBeDeleted() throws Exception {
        signInAs(0);
        ZhTextActivity a = open(ZhTextActivity.class);
        a.findViewById(R.id.btn_submit).performClick();
        // The text input is the latest Dialog, and btn_right submits it.
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("你好，认识一下吧");
        d.findViewById(R.id.btn_right).performClick();
        RecyclerView rv = list(a, R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        // The new greeting's status on the server is 0, checked in the first entry of the type 0
        // list.
        assertEquals(0, api("api/greet/list", "type=0").getAsJsonObject("data").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("status").getAsInt());
        // Deleting asks for confirmation, which btn_right gives.
        clickRow(rv, 0, R.id.iv_del);
        latestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> count(rv) == 0);
    }

    @Test
    public void textGreetingRefreshThatFailsStopsSpinning() throws Exception {
        signInAs(0);
        api("api/greet/add", "type=0&content=hi");
        ZhTextActivity a = open(ZhTextActivity.class);
        waitUntil(() -> count(list(a, R.id.recyclerView)) == 1);
        View root = window(a);
        offline(() -> {
            // A refresh pull while offline must end with the spinner stopped rather than left
            // spinning.
            pull(root, true);
            waitUntil(() -> !spinning(root));
        });
    }

    /** Back while recording: the recording is stopped and its file finished. */
    @Test
    public void leavingWhileRecordingStopsTheRecording() throws Exception {
        signInAs(0);
        grant(Manifest.permission.RECORD_AUDIO);
        // pacedMicrophone from the harness feeds audio, so the recorder has input to write.
        pacedMicrophone();
        org.robolectric.android.controller.ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity a = c.get();
        a.findViewById(R.id.iv_voice_status).performClick();
        // Two seconds of recording pass before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.onBackPressed();
        // The rest of the lifecycle is driven so the activity releases the recorder before the
        // file is checked.
        c.pause().stop().destroy();
        assertRecordedWav(a);
    }

    /** A tap stops the clip played from the voice greeting list, and it stays stopped once ready again. */
    @Test
    public void voiceGreetingPlayedFromTheListStopsOnATap() throws Exception {
        signInAs(0);
        // Every clip reports a 6000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        api("api/greet/add", "type=1&title=hi&duration=6&content=http://x/hi.mp3");
        ZhVoiceActivity a = open(ZhVoiceActivity.class);
        RecyclerView rv = list(a, R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        laidOut(rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog d = latestDialog();
        // field reads the dialog's own player so its state can be checked directly.
        MediaPlayer player = (MediaPlayer) field(d, "player");
        waitUntil(player::isPlaying);
        d.findViewById(R.id.ll_center).performClick();
        // Half a second passes to check that the stop holds once the clip is ready again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.isPlaying());
    }

    @Test
    public void voiceGreetingRecordedSixToThirtySecondsWithAName() throws Exception {
        signInAs(0);
        grant(Manifest.permission.RECORD_AUDIO);
        pacedMicrophone();
        org.robolectric.android.controller.ActivityController<ZhVoiceActivity> back =
                Robolectric.buildActivity(ZhVoiceActivity.class).setup();
        ZhVoiceActivity list = back.get();
        list.findViewById(R.id.btn_submit).performClick();
        RecordActivity a = openStarted(RecordActivity.class);
        a.findViewById(R.id.iv_voice_status).performClick();
        // Three seconds is under the six-second minimum, so the stop tap is refused with a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.findViewById(R.id.iv_voice_status).performClick();
        assertEquals("录音时间太短了", lastToast());
        // Five more seconds make eight, inside the allowed range, so this stop succeeds and shows
        // ll_record2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.findViewById(R.id.iv_voice_status).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_record2).getVisibility());
        a.findViewById(R.id.iv_upload).performClick();
        // Uploading without a name is refused.
        assertEquals("请输入语音名称", lastToast());
        ((EditText) a.findViewById(R.id.et_name)).setText("早安");
        a.findViewById(R.id.iv_upload).performClick();
        waitUntil(a::isFinishing);

        // Pausing and resuming the list screen makes it load the new upload.
        back.pause().resume();
        RecyclerView rv = list(list, R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        // btn_select makes this greeting the one in use, confirmed by a toast.
        clickRow(rv, 0, R.id.btn_select);
        waitUntil(() -> "设置成功".equals(lastToast()));
        clickRow(rv, 0, R.id.iv_del);
        latestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> count(rv) == 0);
    }

    @Test
    public void albumGreetingFromAPickedPicture() throws Exception {
        signInAs(0);
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        ZhAlbumActivity a = open(ZhAlbumActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the picker ignores taps within 600 ms of start
        a.findViewById(R.id.btn_submit).performClick();
        fragment(a, "DialogSelectPhoto").getView().findViewById(R.id.btn_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);

        // The picked picture is a real 4 by 4 PNG in the cache dir, so the upload has real bytes
        // to read.
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(png.getAbsolutePath());
        media.setPath(png.getAbsolutePath());
        media.setMimeType("image/png");
        media.setWidth(4);
        media.setHeight(4);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The pick is handed back as the picker's result, packed by PictureSelector's own helper
        // so the screen reads it as usual.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        RecyclerView rv = list(a, R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        clickRow(rv, 0, R.id.iv_del);
        latestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> count(rv) == 0);
    }

    @Test
    public void olderSingleGreetingFromGreetingSettings() throws Exception {
        signInAs(0);
        ZhSettingActivity s = open(ZhSettingActivity.class);
        s.findViewById(R.id.tv_right).performClick();
        ZhaoHuActivity a = openStarted(ZhaoHuActivity.class);
        // The add button shows once the greeting state has loaded.
        waitUntil(() -> a.findViewById(R.id.tv_text_add).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_text_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text input sheet is found in the activity's window, not through ShadowDialog.
        View sheet = window(a);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("晚上好");
        sheet.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_text).getVisibility() == View.VISIBLE);
        assertEquals("晚上好", text(a, R.id.tv_text_zhao_hu));
        a.findViewById(R.id.tv_text_del).performClick();
        // Deleting brings back the add button.
        waitUntil(() -> a.findViewById(R.id.tv_text_add).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_audio_upload).performClick();
        // The audio upload row starts VoiceActivity with a type extra of 2.
        assertEquals(2, waitForStarted(VoiceActivity.class).getIntExtra("type", 0));
    }

    /** A tap right after stopping the single voice greeting waits for the clip to be ready again; then a tap plays it. */
    @Test
    public void singleVoiceGreetingTappedRightAfterStoppingPlaysOnceReady() throws Exception {
        signInAs(0);
        api("api/user/greet", "type=voice&content=http://x/hi.mp3");
        // A 6000 ms duration, shown as 6', and a 200 ms preparation delay, so a stopped clip needs
        // 200 ms before it is ready again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 200));
        ZhaoHuActivity a = open(ZhaoHuActivity.class);
        waitUntil(() -> text(a, R.id.tv_play_seconds).equals("6'"));
        MediaPlayer player = (MediaPlayer) field(a, "player");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // as a device does
        View play = a.findViewById(R.id.ll_play);
        play.performClick();
        assertTrue(player.isPlaying());
        // The second tap stops the clip and the third comes while it is still preparing; the
        // player must not end in ERROR.
        play.performClick();
        play.performClick();
        assertNotEquals(ShadowMediaPlayer.State.ERROR, shadowOf(player).getState());
        // 300 ms is longer than the 200 ms delay, so the clip is ready for the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        play.performClick();
        assertTrue(player.isPlaying());
    }

    // ---- charging settings

    private void pick(Activity a, int index) {
        // Runs pending posts so the picker dialog is attached before the window is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the last NumberPicker in the window, sets it to index and taps the last view
        // labelled as the confirm button.
        ofType(window(a), NumberPicker.class).setValue(index);
        withText(window(a), "确定").performClick();
    }

    @Test
    public void messagePriceNeedsVerificationVideoPriceByLevel() throws Exception {
        signInAs(0);
        ZhuanQianActivity a = open(ZhuanQianActivity.class);
        // Waits until the video price label shows its loaded value of 20 per minute.
        waitUntil(() -> text(a, R.id.tv_message2).equals("20金币/分钟"));
        a.findViewById(R.id.ll_message_price).performClick();
        // Without real-name verification, the message price asks to verify first, and confirming
        // starts AuthOneActivity.
        latestDialog().findViewById(R.id.btn_right).performClick();
        org.robolectric.android.controller.ActivityController<AuthOneActivity> auth =
                Robolectric.buildActivity(AuthOneActivity.class, waitForStarted(AuthOneActivity.class)).setup();
        auth.get().findViewById(com.chatapp.yinyuan.R.id.ll_real_name).performClick();
        waitForStarted(RealNameActivity.class);
        // The verify screen is torn down before the settings screen is used again.
        auth.pause().stop().destroy();

        // Real-name verification is done through the API, and refreshMe puts the result into
        // MyApplication.
        api("api/user/realname", "truename=" + java.net.URLEncoder.encode("张三", "UTF-8") + "&idcard=110101199001011237");
        refreshMe();
        // Marks the settings screen as resumed again, because the verify screen was resumed after
        // it.
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(a);
        a.findViewById(R.id.ll_message_price).performClick();
        // Index 1 sets a price of 1 per message.
        pick(a, 1);
        waitUntil(() -> text(a, R.id.tv_message_price).equals("1金币/条"));

        a.findViewById(R.id.ll_message2).performClick();
        // The video price at index 1 needs charm level 2, so it is refused and the label keeps 20
        // per minute.
        pick(a, 1);
        waitUntil(() -> "魅力等级达到Lv.2才能设置该价格".equals(lastToast()));
        assertEquals("20金币/分钟", text(a, R.id.tv_message2));
    }

    @Test
    public void wechatUnlockPriceAfterWechatVerification() throws Exception {
        signInAs(0);
        ZhuanQianActivity a = open(ZhuanQianActivity.class);
        a.findViewById(R.id.ll_message_wx).performClick();
        // The first tap asks for verification in a dialog.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().findViewById(R.id.btn_right).performClick();
        Intent first = waitForStarted(WxInfoAuthOneActivity.class);
        // The first visit passes isFirst as true.
        assertTrue(first.getBooleanExtra("isFirst", false));
        WxInfoAuthOneActivity form = open(WxInfoAuthOneActivity.class, first);
        ((EditText) form.findViewById(R.id.et_content)).setText("wx_ab12");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);

        // Keeps the dialog now in front, so the wait below can tell when the next click opens a
        // new one.
        Dialog asked = latestDialog();
        a.findViewById(R.id.ll_message_wx).performClick();
        waitUntil(() -> latestDialog() != asked);
        latestDialog().findViewById(R.id.btn_right).performClick();
        WxMyIDInfoActivity info = openStarted(WxMyIDInfoActivity.class);
        // Before review, the info screen shows the pending status and the submitted account.
        waitUntil(() -> text(info, R.id.tv_status).equals("审核中"));
        assertEquals("wx_ab12", text(info, R.id.tv_wx_account));

        // Approves the request on the server, after which the row offers a price dialog.
        server.reviewWechat(me.getId(), 1, "");
        Dialog review = latestDialog();
        a.findViewById(R.id.ll_message_wx).performClick();
        waitUntil(() -> latestDialog() != review);
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("88");
        latestDialog().findViewById(R.id.btn_right).performClick();
        waitUntil(() -> text(a, R.id.tv_message_wx).equals("88金币"));
    }
}
