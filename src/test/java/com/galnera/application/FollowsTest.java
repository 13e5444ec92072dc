/*
 * Exercises my follows, my fans, the friends hub and its tabs, the verification centre, real-name
 * and real-person verification, and mobile binding through Robolectric, then checks the screens
 * against what the server reports. Other users come from AppHarness.other with numbers from a
 * static counter. Follows, posts and gifts are created by direct API calls before a screen opens.
 * Activities made through build are recorded in open, so close can take each one down after the
 * test. The verification test also reaches its screen through open.get(0) to pause and resume it.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.crimson.library.tab.AdvancedTabLayout;
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity;
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity;
import com.galnera.application.ui.index4.authenticationcenter.realperson.RealPersonActivity;
import com.galnera.application.ui.index4.friends.FriendsActivity;
import com.galnera.application.ui.index4.friends.api.FollowsFriendsApi;
import com.galnera.application.ui.index4.like.LikeMeActivity;
import com.galnera.application.ui.index4.like.MyLikeActivity;
import com.galnera.application.ui.index4.mydynamic.UserDynamicActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.mobilebind.MobileBindActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.base.BaseActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Follows, fans, the friends hub and verification, as a signed-in user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    /**
     * Appended without padding, so 1000 gives 13760001000; once the counter passes 9999 the number
     * grows to twelve digits.
     */
    private static int next = 1000;
    /**
     * Each controller created by build or added by a test, in creation order; close tears all of
     * them down.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private UserBean me;

    @Before
    public void signInAs() throws Exception {
        useServer();
        me = AppHarness.signInAs(newMobile(), 1);
    }

    @After
    public void close() {
        // Pause, stop and destroy run in that order, the lifecycle an activity goes through when
        // it is left.
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    private static String newMobile() {
        return "1376000" + (next++);
    }

    /** Another user, signed in on "another phone": {id, token}. */
    private static String[] other() throws Exception {
        // Returns {id, token} so a test can follow as the other user through the token and be
        // followed through the id.
        JsonObject d = AppHarness.other(newMobile(), 0);
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString()};
    }

    private static void follow(String token, String userId) throws Exception {
        post("api/user/follow", "token=" + token + "&user_id=" + userId);
    }

    /**
     * DialogX is told about the activity before setup, so dialogs created while it starts can
     * attach. The controller is kept in open, and 100 ms of idle lets the first loads begin.
     */
    private <T extends Activity> T build(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(MyApplication.getInstance(), cls));
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(c.get());
        open.add(c);
        c.setup();
        idle(100);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The row's view of the id, laid out as the user sees it. */
    private static View inRow(View root, int row, int id) {
        // Finds the row by adapter position, not by child index; if that position has no holder
        // laid out, findViewHolderForAdapterPosition returns null and the call throws.
        return laidOut((RecyclerView) root.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private JsonObject authInfo() throws Exception {
        return post("api/user/authinfo", "token=" + me.getToken()).getAsJsonObject("data");
    }

    @Test
    public void myFollowsLoadPageTwoAndUnfollowFromTheRow() throws Exception {
        // Eleven follows, one more than the first page of ten, so a second page is needed.
        for (int i = 0; i < 11; i++) follow(me.getToken(), other()[0]);
        MyLikeActivity screen = build(MyLikeActivity.class);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> rows(root) == 10);
        pull(root, false);
        // The eleventh follow arriving shows that the second page loaded.
        waitUntil(() -> screen.getAdapter().getData().size() == 11);
        FollowsFriendsApi.Bean first = screen.getAdapter().getData().get(0);
        inRow(root, 0, R.id.btn_cancel).performClick();
        // The row's bean status turning to 0 shows the unfollow was applied; the server list,
        // asked for up to 20 rows, then holds ten.
        waitUntil(() -> first.getStatus() == 0);
        assertEquals(10, post("api/user/follows", "token=" + me.getToken() + "&list_rows=20")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** In my follows and my fans, a load-more that fails, then one that succeeds: the eleventh row shows, and the end is marked. */
    @Test
    public void followsAndFansLoadThePageThatFailed() throws Exception {
        for (int i = 0; i < 11; i++) {
            String[] o = other();
            follow(me.getToken(), o[0]);
            follow(o[1], me.getId());
        }
        for (Class<? extends BaseActivity> cls : List.of(MyLikeActivity.class, LikeMeActivity.class)) {
            BaseActivity screen = build(cls);
            loadsThePageThatFailed(screen);
            // mFooterNoMoreData is the refresh layout's own flag that the footer has reached the
            // end.
            waitUntil(() -> (Boolean) field(refreshLayout(screen.getWindow().getDecorView()), "mFooterNoMoreData"));
        }
    }

    /** In a user's posts, a load-more that fails, then one that succeeds: the eleventh post shows. */
    @Test
    public void userPostsLoadThePageThatFailed() throws Exception {
        String[] o = other();
        // Eleven posts by the other user, so a second page exists.
        for (int i = 0; i < 11; i++) post("api/dynamic/add", "token=" + o[1] + "&content=post" + i);
        ActivityController<UserDynamicActivity> c = Robolectric.buildActivity(UserDynamicActivity.class,
                new Intent(MyApplication.getInstance(), UserDynamicActivity.class).putExtra("user_id", o[0]));
        open.add(c);
        loadsThePageThatFailed(c.setup().get());
    }


    @Test
    public void myFansListWhoFollowsMe() throws Exception {
        String[] a = other(), b = other();
        follow(a[1], me.getId());
        follow(b[1], me.getId());
        LikeMeActivity screen = build(LikeMeActivity.class);
        waitUntil(() -> screen.getAdapter().getData().size() == 2);
        // b followed last and is listed first.
        assertEquals(b[0], screen.getAdapter().getData().get(0).getId());
    }

    @Test
    public void friendsHubShowsCloseFriendsFriendsFollowsAndFans() throws Exception {
        String[] close = other(), friend = other(), fan = other();
        // close and friend follow me and are followed back; fan only follows me.
        for (String[] o : new String[][]{close, friend}) {
            follow(me.getToken(), o[0]);
            follow(o[1], me.getId());
        }
        follow(fan[1], me.getId());
        // close gets 100 gold and sends me a hello gift, so close is the single row of the first
        // tab and shows 10 in tv_qin.
        server.setGold(close[0], 100);
        post("api/gift/hello", "token=" + close[1] + "&user_id=" + me.getId());
        FriendsActivity hub = build(FriendsActivity.class);
        AdvancedTabLayout tabs = hub.findViewById(R.id.tab_layout);
        waitUntil(() -> tab(hub, 0) != null);
        pull(tab(hub, 0), true);
        waitUntil(() -> rows(tab(hub, 0)) == 1);
        assertEquals("10", ((TextView) inRow(tab(hub, 0), 0, R.id.tv_qin)).getText().toString());

        // Tab 1 lists both mutual follows.
        tabs.getTitleView(1).performClick();
        waitUntil(() -> tab(hub, 1) != null);
        pull(tab(hub, 1), true);
        waitUntil(() -> rows(tab(hub, 1)) == 2);
        View friends = tab(hub, 1);
        View cancel = inRow(friends, 0, R.id.btn_cancel);
        assertTrue(cancel.isShown());
        // Unfollowing from the first row leaves one mutual follow once the list is refreshed.
        cancel.performClick();
        waitUntil(() -> "已取消关注".equals(lastToast()));
        pull(friends, true);
        waitUntil(() -> rows(friends) == 1);

        // Tab 3 lists three rows, the three users who still follow me.
        tabs.getTitleView(3).performClick();
        waitUntil(() -> tab(hub, 3) != null);
        pull(tab(hub, 3), true);
        waitUntil(() -> rows(tab(hub, 3)) == 3);
    }

    /** The list of the hub's tab at position, once it is open. */
    private static View tab(FriendsActivity hub, int position) {
        // Page fragments are looked up by the tag f followed by the position.
        Fragment f = hub.getSupportFragmentManager().findFragmentByTag("f" + position);
        // Null until the fragment is resumed, which lets waitUntil wait for the tab to open.
        return f != null && f.isResumed() ? f.getView() : null;
    }

    @Test
    public void verificationCentreShowsReviewRetryAndDone() throws Exception {
        AuthenticationCenterActivity centre = build(AuthenticationCenterActivity.class);
        // A new user starts with the mobile shown as verified and the real name shown as not
        // verified.
        waitUntil(() -> centre.findViewById(R.id.btn_real_mobile_y).isShown());
        assertTrue(centre.findViewById(R.id.btn_real_name_n).isShown());
        post("api/user/realperson", "token=" + me.getToken() + "&image=selfie.png");
        // open.get(0) is the centre's controller; pausing and resuming it runs its resume again so
        // the new status is read.
        open.get(0).pause().resume();
        waitUntil(() -> "审核中".equals(((TextView) centre.findViewById(R.id.btn_real_person_y)).getText().toString()));
        // A refusal shows 再次认证 on the n button; the later approval shows 已认证 on the y button.
        server.reviewRealPerson(me.getId(), false);
        open.get(0).pause().resume();
        waitUntil(() -> "再次认证".equals(((TextView) centre.findViewById(R.id.btn_real_person_n)).getText().toString())
                && centre.findViewById(R.id.btn_real_person_n).isShown());
        server.reviewRealPerson(me.getId(), true);
        open.get(0).pause().resume();
        waitUntil(() -> "已认证".equals(((TextView) centre.findViewById(R.id.btn_real_person_y)).getText().toString()));
    }

    private RealNameActivity realName() {
        AuthenticationCenterActivity centre = build(AuthenticationCenterActivity.class);
        centre.findViewById(R.id.btn_real_name_n).performClick();
        // The started intent only confirms that the tap navigated; a fresh RealNameActivity is
        // then made with build.
        waitForStarted(RealNameActivity.class);
        return build(RealNameActivity.class);
    }

    @Test
    public void realNameVerifiesThenIsReadOnly() throws Exception {
        RealNameActivity screen = realName();
        type(screen, R.id.et_name, "张三");
        // The next test changes only the last character of this number and expects it to be
        // refused.
        type(screen, R.id.et_number, "11010519491231002X");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "认证成功".equals(lastToast()));
        // The screen finishes only after the toast, so the clock is moved on before that is
        // checked.
        idle(600);
        assertTrue(screen.isFinishing());
        assertEquals(1, authInfo().get("idcard_status").getAsInt());
        // A second screen opened after success must show the done title and lock its fields.
        RealNameActivity again = build(RealNameActivity.class);
        waitUntil(() -> "您已完成实名认证".equals(((TextView) again.findViewById(R.id.tv_title)).getText().toString()));
        assertFalse(again.findViewById(R.id.et_number).isEnabled());
        assertFalse(again.findViewById(R.id.btn_submit).isShown());
    }

    @Test
    public void realNameRefusesAWrongCheckDigit() throws Exception {
        RealNameActivity screen = realName();
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_number, "110105194912310021");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "身份证号格式不正确".equals(lastToast()));
        assertEquals(0, authInfo().get("idcard_status").getAsInt());
    }

    @Test
    public void realPersonSelfieIsUploadedAndGoesToReview() throws Exception {
        RealPersonActivity screen = build(RealPersonActivity.class);
        idle(700);      // the picture library takes taps within 600 ms of the clock's start for double taps
        screen.findViewById(R.id.btn_submit).performClick();
        // The submit button starts the camera for a result; that request is answered with one PNG
        // selfie.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(camera);
        File selfie = File.createTempFile("selfie", ".png");
        // The eight bytes are the full PNG signature.
        Files.write(selfie.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        LocalMedia photo = new LocalMedia();
        photo.setPath(selfie.getPath());
        photo.setRealPath(selfie.getPath());
        photo.setMimeType("image/png");
        ArrayList<LocalMedia> taken = new ArrayList<>();
        taken.add(photo);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, taken));
        waitUntil(screen::isFinishing);
        // real_status 0 after the upload means the selfie is awaiting review, not approved.
        assertEquals(0, authInfo().get("real_status").getAsInt());
    }

    @Test
    public void bindMobileWithCountdownAndImageCode() throws Exception {
        MobileBindActivity screen = build(MobileBindActivity.class);
        String mobile = newMobile();
        type(screen, R.id.et_mobile, mobile);
        TextView code = screen.findViewById(R.id.tv_code);
        // The first two taps must each produce a new code. The third is not awaited: after it the
        // button is disabled and shows a countdown ending in s, and an image-code view appears.
        for (int i = 0; i < 3; i++) {
            String before = lastCode(mobile);
            code.performClick();
            if (i < 2) waitUntil(() -> lastCode(mobile) != null && !lastCode(mobile).equals(before));
        }
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString().endsWith("s"));
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> root.findViewById(R.id.iv_image_code) != null);
        waitUntil(() -> lastCode(mobile) != null);
        ((EditText) root.findViewById(R.id.et_invite_code)).setText(lastCode(mobile));
        root.findViewById(R.id.tv_ok).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(mobile, authInfo().get("mobile").getAsString());
    }

    @Test
    public void bindingAnotherUsersNumberIsRefused() throws Exception {
        String taken = newMobile();
        // Logging in with the number first ties it to another account.
        post("api/sms/send", "mobile=" + taken + "&event=mobilelogin");
        post("api/user/mobilelogin", "mobile=" + taken + "&captcha=" + lastCode(taken));
        MobileBindActivity screen = build(MobileBindActivity.class);
        type(screen, R.id.et_mobile, taken);
        // A code is filled in only so the form can be submitted; the refusal concerns the number.
        type(screen, R.id.et_code, "1234");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "该手机号已绑定其他账号".equals(lastToast()));
        // A refused binding keeps the screen open.
        assertFalse(screen.isFinishing());
    }
}
