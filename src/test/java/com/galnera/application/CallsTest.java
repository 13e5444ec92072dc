/*
 * Drives the app's voice and video calls end to end under Robolectric, starting them from a
 * profile, a match or the settings page and checking the call screen, the gold and diamond
 * balances and the call record against the server that AppHarness starts. Each test signs in a
 * fresh user from newMobile, and many create a peer with other. The call is placed, and callScreen
 * opens the launched BaseCallActivity. The test then advances the clock with idle so that
 * per-minute billing runs. The @After step closes every opened screen so no call or listener leaks
 * into the next test.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.application.ui.index0.match.DialogMatchSuccess;
import com.galnera.application.ui.index0.match.MatchActivity;
import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.index4.mymoney.DialogChatCharge;
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.index4.setting.SettingActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuicallkit.view.root.BaseCallView;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Voice and video calls from the places that start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Static, so it keeps counting across every test in the class: each newMobile call gives an
     * unused number and so a new account.
     */
    private static int next = 1000;
    private UserBean me;

    @Before
    public void server() {
        useServer();
        // Cleared before each test so that the calling_user_id check in the profile voice call
        // test can only see the call placed by that test.
        MMKV.defaultMMKV().removeValueForKey("calling_user_id");
    }

    @After
    public void close() {
        closeOpened();
    }

    private static String newMobile() {
        // The first call gives "1381000" + 1000 = "13810001000", eleven digits.
        return "1381000" + (next++);
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The call screen the call kit opened, with its call view. */
    private BaseCallActivity callScreen() {
        // waitForStarted gives the intent the call kit fired, and open actually launches that
        // activity from it.
        BaseCallActivity call = open(BaseCallActivity.class, waitForStarted(BaseCallActivity.class));
        // The check here lets view() cast the same child without checking it again.
        assertTrue(((ViewGroup) call.findViewById(R.id.rl_container)).getChildAt(0) instanceof BaseCallView);
        return call;
    }

    private static BaseCallView view(BaseCallActivity call) {
        return (BaseCallView) ((ViewGroup) call.findViewById(R.id.rl_container)).getChildAt(0);
    }

    /**
     * Takes started intents off the queue until it finds one for BaseCallActivity. It returns
     * false once the queue is empty, and any intents before a match are used up.
     */
    private static boolean callStarted() {
        Intent i;
        while ((i = nextStarted()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(BaseCallActivity.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void profileVoiceCallCostsGoldEachMinuteUntilHangUp() throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 100);
        JsonObject her = other(newMobile(), 0);
        callFromProfile(id(her), R.id.ll_voice);
        BaseCallActivity call = callScreen();
        assertEquals(id(her), MMKV.defaultMMKV().decodeString("calling_user_id"));
        assertEquals(View.GONE, view(call).beauty.getVisibility());   // no beauty control in a voice call
        // The first minute is paid as the call connects: 100 becomes 90 before any time passes.
        assertEquals(90, gold(me.getToken()));
        // Moves the clock one minute. The clock should read 01:00 and a second minute should be
        // taken, 90 becoming 80.
        idle(60_000);
        waitUntil(() -> "01:00".contentEquals(view(call).clock.getText()));
        waitUntil(() -> {
            try {
                // The supplier cannot throw a checked exception, so the server call's exception is
                // rethrown unchecked.
                return gold(me.getToken()) == 80;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        List<Object> refreshed = new ArrayList<>();
        Observer<Object> refresh = refreshed::add;
        // Registered before hang-up so that the refresh posted while the call ends is caught. It
        // is removed after the wait, because an observeForever listener would otherwise stay for
        // later tests.
        LiveEventBus.get("conversation_list_refresh").observeForever(refresh);
        view(call).hangUp.performClick();
        waitUntil(call::isFinishing);
        closeLast();
        idle(100);
        LiveEventBus.get("conversation_list_refresh").removeObserver(refresh);
        assertFalse(refreshed.isEmpty());
        // The 20 gold the caller paid for the two billed minutes shows up as 20 diamonds in the
        // callee's wallet.
        assertEquals("20", post("api/wallet/info", "token=" + her.get("token").getAsString()).getAsJsonObject("data").get("diamond").getAsString());
        String record = post("api/call/record", "token=" + me.getToken()).getAsJsonArray("data").get(0).getAsJsonObject().get("desc").getAsString();
        // The "01:0" prefix accepts any duration from 01:00 to 01:09, since the exact end second
        // depends on when hang-up ran.
        assertTrue(record, record.startsWith("呼出 语音通话 01:0"));
    }

    /** A video call from a match; its beauty control opens and closes the beauty panel. */
    @Test
    public void matchedVideoCallOpensTheCallScreen() throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 100);
        MatchActivity match = open(MatchActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> ((TextView) match.findViewById(R.id.tv_number)).getText().length() > 0);
        match.findViewById(R.id.btn_submit).performClick();
        // Gives the matching time to find someone before the success dialog is looked for.
        idle(3500);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMatchSuccess && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        BaseCallActivity call = callScreen();
        assertTrue(view(call).users.getText().toString().startsWith("视频通话"));
        // Only lower than 100, because the first minute of a video call is charged as it connects.
        assertTrue(gold(me.getToken()) < 100);
        View panel = call.findViewById(R.id.beauty_fragment_container);
        // The beauty panel's visibility is only meaningful once its fragment is attached, so the
        // clicks wait for it.
        waitUntil(() -> call.getSupportFragmentManager().findFragmentById(R.id.beauty_fragment_container) != null);
        idle(100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        view(call).beauty.performClick();
        idle(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        view(call).beauty.performClick();
        idle(100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void notEnoughGoldOffersRechargeAndPlacesNoCall() throws Exception {
        me = signInAs(newMobile(), 1);
        // No gold is set for this user, so the video call goes to the no-money dialog. callStarted
        // then proves no call screen was queued.
        PersonalCenterActivity p = callFromProfile(id(other(newMobile(), 0)), R.id.ll_video);
        waitForFragment(p, DialogNoMoney.class);
        assertFalse(callStarted());
    }

    @Test
    public void womanCallerCallsAndTheManPays() throws Exception {
        me = signInAs(newMobile(), 0);
        JsonObject him = other(newMobile(), 1);
        server.setGold(id(him), 100);
        callFromProfile(id(him), R.id.ll_voice);
        callScreen();
        // The woman places the call, yet it is the man's 100 gold that drops to 90.
        assertEquals(90, gold(him.get("token").getAsString()));
    }

    @Test
    public void callToSupportIsFree() throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 100);
        String kefu = post("api/user/kefu", "token=" + me.getToken()).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Counts the per-minute billing requests already logged, so the later wait proves one more
        // ran after this call's minute, while the support call still leaves the gold at 100.
        int minutes = logged("/call/minute -> ");
        callFromProfile(kefu, R.id.ll_voice);
        callScreen();
        idle(60_000);
        waitUntil(() -> logged("/call/minute -> ") > minutes);
        assertEquals(100, gold(me.getToken()));
    }

    /** A man with 10 gold in a voice call with a woman, a minute on: his gold runs out. */
    private BaseCallActivity callWithTenGoldPastAMinute() throws Exception {
        me = signInAs(newMobile(), 1);
        // Ten gold pays exactly the first minute, so after idle(60_000) the second minute cannot
        // be paid.
        server.setGold(me.getId(), 10);
        callFromProfile(id(other(newMobile(), 0)), R.id.ll_voice);
        BaseCallActivity call = callScreen();
        idle(60_000);
        return call;
    }

    @Test
    public void goldRunningOutMidCallOffersRechargeUntilPaid() throws Exception {
        BaseCallActivity call = callWithTenGoldPastAMinute();
        // The no-money dialog leads to the recharge sheet, then its pay dialog. The WeChat option
        // opens a web page whose url carries the order number read below.
        DialogNoMoney noMoney = (DialogNoMoney) waitForFragment(call, DialogNoMoney.class);
        noMoney.requireView().findViewById(R.id.tv_ok).performClick();
        DialogChatCharge charge = (DialogChatCharge) waitForFragment(call, DialogChatCharge.class);
        waitUntil(() -> ((TextView) charge.requireView().findViewById(R.id.tv_gold)).getText().length() > 0);
        charge.requireView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> charge.getChildFragmentManager().findFragmentByTag("DialogPay") != null
                && charge.getChildFragmentManager().findFragmentByTag("DialogPay").getView() != null);
        charge.getChildFragmentManager().findFragmentByTag("DialogPay").requireView().findViewById(R.id.ll_wx).performClick();
        String no = android.net.Uri.parse(waitForStarted(WebViewActivity.class).getStringExtra("url")).getQueryParameter("no");
        // The amount reported as paid is the money of the first gold option, which is assumed to
        // be the one the recharge sheet submitted.
        String yuan = post("api/pay/goldconfig", "token=" + me.getToken()).getAsJsonObject("data")
                .getAsJsonArray("goldconfig").get(0).getAsJsonObject().get("money").getAsString();
        // Plays the payment service's success notice to the server. Reading the response sends the
        // request, and the server answers "success" once it accepts it.
        HttpURLConnection notice = (HttpURLConnection) new URL(useServer() + "pay/notify?out_trade_no=" + no
                + "&total_amount=" + yuan + "&trade_status=TRADE_SUCCESS").openConnection();
        assertEquals("success", new String(notice.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // One more minute lets the now-funded next minute be billed. The no-money dialog closes
        // and the call must still be running.
        idle(60_000);
        waitUntil(() -> noMoney.getDialog() == null || !noMoney.getDialog().isShowing());
        assertFalse(call.isFinishing());
    }

    @Test
    public void missingTheChanceHangsUp() throws Exception {
        BaseCallActivity call = callWithTenGoldPastAMinute();
        DialogNoMoney noMoney = (DialogNoMoney) waitForFragment(call, DialogNoMoney.class);
        // Cancelling instead of paying ends the call.
        noMoney.requireView().findViewById(R.id.tv_cancel).performClick();
        waitUntil(call::isFinishing);
    }

    @Test
    public void beautySettingShowsThePanel() throws Exception {
        me = signInAs(newMobile(), 0);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The beauty setting opens the call screen with the beauty panel already shown. Posting
        // false on the beauty_control_is_show event then hides it.
        settings.findViewById(R.id.ll_mei_yan).performClick();
        BaseCallActivity call = callScreen();
        View panel = call.findViewById(R.id.beauty_fragment_container);
        waitUntil(() -> call.getSupportFragmentManager().findFragmentById(R.id.beauty_fragment_container) != null);
        idle(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LiveEventBus.get("beauty_control_is_show").post(false);
        idle(100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    /** The data of the last message the user received, "" before any. */
    private static String lastMessageData(JsonObject user) {
        try {
            com.google.gson.JsonArray list = post("im/conversations", "token=" + user.get("token").getAsString()).getAsJsonArray("data");
            // Reads only the first conversation. The data is returned as JSON text through
            // toString, so a string value keeps its quotes.
            return list.size() == 0 ? "" : list.get(0).getAsJsonObject().getAsJsonObject("lastMessage").get("data").toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void giftDuringCallGoesToTheCallee() throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 100);
        JsonObject her = other(newMobile(), 0);
        callFromProfile(id(her), R.id.ll_voice);
        BaseCallActivity call = callScreen();
        view(call).gift.performClick();
        // A one-slot array, so that the lambda below can store the fragment it finds.
        DialogGift[] gift = new DialogGift[1];
        // Waits until the gift panel exists, has a view and has loaded at least one gift before
        // the send button is pressed.
        waitUntil(() -> (gift[0] = (DialogGift) call.getSupportFragmentManager().findFragmentByTag("DialogGift")) != null
                && gift[0].getView() != null
                && ((RecyclerView) gift[0].requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        gift[0].requireView().findViewById(R.id.btn_submit).performClick();
        // The gift arrives at the callee as a message whose data contains text_link.
        waitUntil(() -> lastMessageData(her).contains("text_link"));
    }
}
