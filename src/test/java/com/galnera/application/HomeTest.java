/*
 * Drives the main screen's home tab, plus the match, who-viewed-me, greeting, incoming-message and
 * check-in flows, under Robolectric. Each test signs in a fresh user through AppHarness, then
 * clicks views by id and polls with waitUntil until the app's asynchronous server replies show up.
 * openMain builds MainActivity and keeps its controller so closeMain can tear it down after the
 * test. homeTab, recommended and dialog find the home child fragment, a loaded adapter and the
 * latest showing dialog. Gold is set on the server before an action and read back with gold to
 * show whether that action charged.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.galnera.application.ui.index0.Index0Fragment;
import com.galnera.application.ui.index0.dialog.DialogFreeDs;
import com.galnera.application.ui.index0.dialog.invite.DialogHomeInvite;
import com.galnera.application.ui.index0.dialog.zhaohu.DialogHomeZhaoHuNv;
import com.galnera.application.ui.index0.match.DialogMatchSuccess;
import com.galnera.application.ui.index0.match.MatchActivity;
import com.galnera.application.ui.index0.nearby.NearbyFragment;
import com.galnera.application.ui.index0.nearby.NewerFragment;
import com.galnera.application.ui.index0.recommend.RecommendAdapter;
import com.galnera.application.ui.index0.recommend.RecommendFragment;
import com.galnera.application.ui.index0.viewme.ViewMeActivity;
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity;
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity;
import com.galnera.application.ui.index4.vip.VipActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main screen and the home tab, as a signed-in user opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Static, so it keeps rising across the new instance JUnit makes for each test. With the
     * "1370000" prefix, the first number handed out is "13700003000" and the next is
     * "13700003001".
     */
    private static int next = 3000;
    /**
     * Set as a side effect of signInAs; tests read its id and token for direct server calls.
     */
    private UserBean me;
    private MainActivity main;
    /**
     * Kept so closeMain can drive the activity through pause, stop and destroy; it stays null in
     * tests that never call openMain.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /**
     * Runs before each test, so every request made by the app or by post goes to the harness
     * server.
     */
    @Before
    public void server() {
        useServer();
    }

    /** A main screen left open would go on hearing the IM messages of the next test. */
    @org.junit.After
    public void closeMain() {
        // Tests that only built other activities leave the controller null, so nothing is torn
        // down for them.
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /**
     * Each call uses up one number, so a test that needs a second user calls this again instead of
     * reusing its own.
     */
    private static String newMobile() {
        return "1370000" + (next++);
    }

    /** A new user of the gender, signed in to the app. */
    private UserBean signInAs(int gender) throws Exception {
        // Assigning to me here lets later steps use the signed-in user's id and token without
        // keeping the return value.
        return me = AppHarness.signInAs(newMobile(), gender);
    }

    private static String otherToken(int gender) throws Exception {
        return AppHarness.otherToken(newMobile(), gender);
    }

    /**
     * With checkIn false, today's date (yyyy-MM-dd) is written under qian_dao_show_date before
     * MainActivity is built. dailyCheckInShowsOnceAndItsReward is the only caller passing true,
     * and it then waits for the check-in dialog.
     */
    private MainActivity openMain(boolean checkIn) {
        if (!checkIn) {
            MMKV.defaultMMKV().encode("qian_dao_show_date", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        }
        // setup() takes the activity through create, start and resume. The activity is then handed
        // to dialogsOn, and 300 ms of idling follows before any test looks at it.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        dialogsOn(main);
        idle(300);
        return main;
    }

    private Fragment homeTab(int position) {
        // Position 0 selects RecommendFragment, 1 NearbyFragment and 2 NewerFragment; any other
        // index throws ArrayIndexOutOfBoundsException. The result is null while that child is not
        // yet added under the main_tab0 fragment, which is why callers poll it.
        Class<?> cls = new Class<?>[]{RecommendFragment.class, NearbyFragment.class, NewerFragment.class}[position];
        Index0Fragment home = (Index0Fragment) main.getSupportFragmentManager().findFragmentByTag("main_tab0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        return null;
    }

    private RecommendAdapter recommended() {
        // homeTab(0) is looked up again on every poll because the fragment may not exist yet. The
        // wait ends only once it holds at least one row.
        waitUntil(() -> homeTab(0) != null && ((RecommendFragment) homeTab(0)).getAdapter().getData().size() > 0);
        return ((RecommendFragment) homeTab(0)).getAdapter();
    }

    private static <T> T dialog(Class<T> cls) {
        // Both conditions must hold on the same latest dialog: an earlier dialog of the wanted
        // class is ignored once another dialog has been shown after it.
        waitUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recommendedListsUsersOfTheOtherGender() throws Exception {
        signInAs(1);
        openMain(false);
        RecommendAdapter adapter = recommended();
        for (Object row : adapter.getData()) {
            // Signed in as gender 1, every recommended row must carry gender 0.
            assertEquals(0, ((com.galnera.application.ui.index0.nearby.NearbyApi.Bean) row).getGender());
        }
    }

    @Test
    public void helloCostsGoldAndFlipsTheCard() throws Exception {
        signInAs(1);
        openMain(false);
        RecommendAdapter adapter = recommended();
        // getChildAt(0) is the first laid-out row; it is taken as adapter item 0 because nothing
        // has scrolled the list.
        RecyclerView list = homeTab(0).requireView().findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.btn_hello).performClick();
        // A new account has no gold set, so the first hello must be refused with a toast
        // containing 金币.
        waitUntil(() -> lastToast() != null && lastToast().contains("金币"));
        // The refused hello must leave the card unflipped (is_chat still 0).
        assertEquals(0, adapter.getItem(0).is_chat());

        // Only after the balance is raised to 100 does the same button succeed, flip is_chat to 1
        // and lower the balance.
        server.setGold(me.getId(), 100);
        list.getChildAt(0).findViewById(R.id.btn_hello).performClick();
        waitUntil(() -> adapter.getItem(0).is_chat() == 1);
        assertTrue(gold(me.getToken()) < 100);
    }

    @Test
    public void nearbyAndNewestTabsList() throws Exception {
        signInAs(1);
        openMain(false);
        recommended();
        // tv1 and tv2 switch the home tab to Nearby and Newest; each list must then load at least
        // one row.
        main.findViewById(R.id.tv1).performClick();
        waitUntil(() -> homeTab(1) != null && ((NearbyFragment) homeTab(1)).getAdapter().getData().size() > 0);
        main.findViewById(R.id.tv2).performClick();
        waitUntil(() -> homeTab(2) != null && ((NewerFragment) homeTab(2)).getAdapter().getData().size() > 0);
    }

    @Test
    public void ageFilterReachesTheList() throws Exception {
        signInAs(1);
        openMain(false);
        // The unfiltered row count is kept so the end of the test can show the filter narrowed the
        // list.
        int all = recommended().getData().size();
        main.findViewById(R.id.ll_age).performClick();
        Dialog filter = dialog(Dialog.class);
        RecyclerView options = filter.findViewById(R.id.recyclerView);
        // Waits for at least two options because the second one (index 1) is clicked.
        waitUntil(() -> options.getChildCount() > 1);
        options.getChildAt(1).performClick();
        filter.findViewById(R.id.btn_submit).performClick();
        // Element 1 of the JSON array stored under dialog_age_filter is taken as the id of the
        // option clicked above.
        String ageId = com.google.gson.JsonParser.parseString(MMKV.defaultMMKV().decodeString("dialog_age_filter", ""))
                .getAsJsonArray().get(1).getAsJsonObject().get("id").getAsString();
        // Posting the same query (type=1, page=1, same age_id) straight to the server gives the
        // row count the filtered list should reach.
        JsonObject expected = post("api/index/recommend", "token=" + me.getToken() + "&type=1&page=1&age_id=" + ageId);
        waitUntil(() -> ((RecommendFragment) homeTab(0)).getAdapter().getData().size()
                == expected.getAsJsonObject("data").getAsJsonArray("list").size());
        // Strictly fewer rows than before shows the age filter actually reached the request.
        assertTrue(((RecommendFragment) homeTab(0)).getAdapter().getData().size() < all);
    }

    @Test
    public void whoViewedMeAsksNonVipToBuyVip() throws Exception {
        signInAs(1);
        // A gender-0 user fetching my info is what puts a visitor in who-viewed-me.
        post("api/user/info", "token=" + otherToken(0) + "&user_id=" + me.getId());
        ViewMeActivity viewMe = Robolectric.buildActivity(ViewMeActivity.class).setup().get();
        dialogsOn(viewMe);
        RecyclerView list = viewMe.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The idle lets the prompt appear before tv_ok is looked up in the decor view; its button
        // must lead to VipActivity.
        idle(300);
        viewMe.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        waitForStarted(VipActivity.class);
    }

    /** A load-more that fails, then one that succeeds: who viewed me shows the eleventh visitor. */
    @Test
    public void whoViewedMeLoadsThePageThatFailed() throws Exception {
        signInAs(1);
        // Eleven fetches, each by a different new user, give eleven visitors; the first page is
        // expected to hold 10.
        for (int i = 0; i < 11; i++) post("api/user/info", "token=" + otherToken(0) + "&user_id=" + me.getId());
        View root = open(ViewMeActivity.class, new Intent()).getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The first pull runs inside offline, so its request does not reach the server. The second
        // pull, made afterwards, must still bring the list to 11.
        offline(() -> {
            pull(root, false);
            answered();
        });
        pull(root, false);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // Closes the activities started through open.
        closeOpened();
    }

    @Test
    public void matchWithoutGoldOffersRecharge() throws Exception {
        signInAs(1);
        // Type 1 with no gold set: submit must bring up DialogNoMoney, whose tv_ok leads to
        // MyMoneyActivity.
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, new Intent().putExtra("type", 1)).setup().get();
        idle(500);
        match.findViewById(R.id.btn_submit).performClick();
        DialogNoMoney noMoney = (DialogNoMoney) waitForFragment(match, DialogNoMoney.class);
        noMoney.requireView().findViewById(R.id.tv_ok).performClick();
        waitForStarted(MyMoneyActivity.class);
    }

    /** A random video match with this much gold, accepted: the call dialog asks the price and answers itself. */
    private MatchActivity matchAndCall(int gold) throws Exception {
        signInAs(1);
        server.setGold(me.getId(), gold);
        // Cleared first so the later wait for a non-empty calling_user_id cannot pass on a value
        // left by an earlier test.
        MMKV.defaultMMKV().removeValueForKey("calling_user_id");
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, new Intent().putExtra("type", 2)).setup().get();
        // Waits until tv_number shows text before tapping submit.
        waitUntil(() -> ((TextView) match.findViewById(R.id.tv_number)).getText().length() > 0);
        match.findViewById(R.id.btn_submit).performClick();
        // Idles 3500 ms after submit before looking for the match-success dialog and accepting it.
        idle(3500);
        dialog(DialogMatchSuccess.class).findViewById(R.id.btn_submit).performClick();
        // A non-empty calling_user_id is taken as the sign that the call was started.
        waitUntil(() -> !MMKV.defaultMMKV().decodeString("calling_user_id", "").isEmpty());
        idle(300);
        return match;
    }

    @Test
    public void matchStartsTheCallWithEnoughGold() throws Exception {
        // With 100 gold, neither the start-call dialog nor a DialogNoMoney may be left on the
        // match screen.
        MatchActivity match = matchAndCall(100);
        assertNull(match.getSupportFragmentManager().findFragmentByTag("DialogStartCall"));
        for (Fragment f : match.getSupportFragmentManager().getFragments()) assertFalse(f instanceof DialogNoMoney);
    }

    @Test
    public void callWithoutEnoughGoldOffersRecharge() throws Exception {
        // The same flow with only 11 gold must end in DialogNoMoney.
        assertNotNull(waitForFragment(matchAndCall(11), DialogNoMoney.class));
    }

    /** A13: the invite card's video call is free; a second video call to that user the same day is charged. */
    @Test
    public void inviteCardsFreeVideoCallIsFreeOnce() throws Exception {
        signInAs(1);
        server.setGold(me.getId(), 100);
        openMain(false);
        recommended();
        // Idles 21 000 ms on the home tab before the invite card is expected to be showing.
        idle(21_000);
        DialogHomeInvite invite = dialog(DialogHomeInvite.class);
        invite.findViewById(R.id.btn_submit).performClick();
        waitForStarted(BaseCallActivity.class);
        // The invite card's call must leave the balance at exactly 100.
        assertEquals(100, gold(me.getToken()));
        // Calls the same invited user again from the profile's video button; this time the balance
        // must fall below 100.
        callFromProfile(String.valueOf(invite.getInfo().getId()), R.id.ll_video);
        waitForStarted(BaseCallActivity.class);
        assertTrue(gold(me.getToken()) < 100);
        closeOpened();
    }

    @Test
    public void menGreetManyAtOnce() throws Exception {
        signInAs(1);
        server.setGold(me.getId(), 1000);
        openMain(false);
        // A gender-1 user with 1000 gold; showDaShanDialog must open DialogFreeDs.
        main.showDaShanDialog();
        DialogFreeDs greet = dialog(DialogFreeDs.class);
        RecyclerView users = greet.findViewById(R.id.recyclerView);
        // Waits for a bound row (one with tv_nickname), not merely any child, before picking the
        // first user.
        waitUntil(() -> users.getChildCount() > 0 && users.getChildAt(0).findViewById(R.id.tv_nickname) != null);
        users.getChildAt(0).performClick();
        greet.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> !greet.isShowing());
        // The dialog closing and the balance dropping below 1000 show the group greeting was sent
        // and charged.
        assertTrue(gold(me.getToken()) < 1000);
    }

    @Test
    public void unverifiedWomenAreSentToVerification() throws Exception {
        signInAs(0);
        // A text greeting is added on the server first, so the greeting list has something to
        // pick.
        post("api/greet/add", "token=" + me.getToken() + "&type=0&content=你好，认识一下");
        openMain(false);
        main.showDaShanDialog();
        DialogHomeZhaoHuNv greet = dialog(DialogHomeZhaoHuNv.class);
        RecyclerView users = greet.findViewById(R.id.recyclerView);
        RecyclerView greetings = greet.findViewById(R.id.recyclerViewZhaoHu);
        // ll_text is tapped before waiting, and the wait covers both the users list and the
        // greetings list.
        greet.findViewById(R.id.ll_text).performClick();
        waitUntil(() -> users.getChildCount() > 0 && greetings.getChildCount() > 0);
        users.getChildAt(0).performClick();
        greetings.getChildAt(0).performClick();
        // An unverified gender-0 user confirming the greeting must be sent to
        // AuthenticationCenterActivity.
        greet.findViewById(R.id.btn_right).performClick();
        waitForStarted(AuthenticationCenterActivity.class);
    }

    /** A message another user sends counts as unread and pops up; tapping the pop-up opens the chat. */
    @Test
    public void incomingMessagePopsUp() throws Exception {
        signInAs(1);
        // Main screens other test classes left open would hear the message too.
        java.lang.reflect.Field heard = com.tencent.imsdk.v2.V2TIMMessageManager.class.getDeclaredField("listeners");
        heard.setAccessible(true);
        ((java.util.List<?>) heard.get(com.tencent.imsdk.v2.V2TIMManager.getMessageManager())).clear();
        // MainActivity opens only after the clear, so its own listener is the one left to hear the
        // message.
        openMain(false);
        post("im/send", "token=" + otherToken(0) + "&to=" + me.getId() + "&type=text&text=你好呀");
        // Both the unread count of 1 and the pop-up view must appear before the pop-up's text is
        // checked.
        waitUntil(() -> main.getUnreadMessageCount() == 1 && main.getWindow().getDecorView().findViewById(R.id.ll_pop_message) != null);
        View pop = main.getWindow().getDecorView().findViewById(R.id.ll_pop_message);
        assertEquals("你好呀", ((TextView) pop.findViewById(R.id.tv_content)).getText().toString());
        pop.performClick();
        // Tapping the pop-up must bring the unread count back to 0.
        assertEquals(0, main.getUnreadMessageCount());
    }

    @Test
    public void dailyCheckInShowsOnceAndItsReward() throws Exception {
        signInAs(1);
        // Passing true skips writing today's date, and the test then waits for DialogQianDao.
        openMain(true);
        androidx.fragment.app.DialogFragment checkIn = (androidx.fragment.app.DialogFragment) waitForFragment(main,
                com.galnera.application.ui.index4.task.dialog.DialogQianDao.class);
        idle(500);
        checkIn.requireView().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> main.getWindow().getDecorView().findViewById(R.id.tv_number) != null);
        // The reward appears in tv_number as text starting with "x", and the balance must now be
        // above 0.
        assertTrue(((TextView) main.getWindow().getDecorView().findViewById(R.id.tv_number)).getText().toString().startsWith("x"));
        assertTrue(gold(me.getToken()) > 0);
    }
}
