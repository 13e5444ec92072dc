package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.index4.mymoney.DialogChatCharge;
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.index4.personalcenter.dialog.DialogMoreAction;
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.DialogUnlockWechat;
import com.galnera.application.ui.index4.vip.DialogChatVip;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall;
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.DialogQinMiDu;
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule.QinMiDuRuleActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatFragment;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore.MyInputMoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The 1:1 chat page, opened from a profile's chat button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static int next = 1000;
    private UserBean me;

    @Before
    public void server() {
        useServer();
    }

    /** The chat page listens to IM messages: close every screen after each test. */
    @After
    public void close() {
        closeOpened();
    }

    private static String newMobile() {
        return "1380000" + (next++);
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The chat with the user, opened by the chat button of their profile. */
    private TUIC2CChatActivity chatFromProfile(String userId) {
        PersonalCenterActivity profile = open(PersonalCenterActivity.class, new Intent().putExtra("chatId", userId));
        waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_nickname)).getText().length() > 0);
        profile.findViewById(R.id.ll_chat).performClick();
        TUIC2CChatActivity chat = chat(waitForStarted(TUIC2CChatActivity.class));
        waitUntil(() -> ((TextView) chat.findViewById(R.id.tv_qmd)).getText().length() > 0);   // the user loaded
        return chat;
    }

    /** The shown view of that id (each row of the list has every tip panel, only one shown). */
    private static View shownView(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = shownView(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private TUIC2CChatActivity chat(Intent intent) {
        return open(TUIC2CChatActivity.class, intent);
    }

    private static String shown(TUIC2CChatActivity chat) {
        RecyclerView list = chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout);
        StringBuilder text = new StringBuilder();
        collect(list, text);
        return text.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    private static JsonArray poll(JsonObject user) throws Exception {
        return post("im/poll", "token=" + user.get("token").getAsString()).getAsJsonArray("data");
    }

    // ---- A27: the chat page

    /** A27: text sent reaches the other user; theirs appears; the left avatar opens their profile, more the action sheet. */
    @Test
    public void textGoesBothWaysAndTheTopBarWorks() throws Exception {
        me = signInAs(newMobile(), 0);
        JsonObject him = other(newMobile(), 1);
        TUIC2CChatActivity chat = chatFromProfile(id(him));
        ((EditText) chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_input)).setText("你好");
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.send_btn);
        waitUntil(() -> shown(chat).contains("你好"));
        JsonArray got = poll(him);
        assertEquals("你好", got.get(got.size() - 1).getAsJsonObject().get("text").getAsString());

        post("im/send", "token=" + him.get("token").getAsString() + "&to=" + me.getId() + "&type=text&text=在吗");
        waitUntil(() -> shown(chat).contains("在吗"));

        click(chat, R.id.riv_left);
        assertEquals(id(him), waitForStarted(PersonalCenterActivity.class).getStringExtra("chatId"));
        click(chat, R.id.iv_more);
        waitForFragment(chat, DialogMoreAction.class);
    }

    /** A28: the first visit slides in the intro card; its follow button follows the user; its voice bio plays again after the card is closed. */
    @Test
    public void firstVisitShowsTheIntroCardAndFollows() throws Exception {
        me = signInAs(newMobile(), 0);
        JsonObject him = other(newMobile(), 1);
        String intro = useServer() + "upload/intro.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro), new ShadowMediaPlayer.MediaInfo(7000, 0));
        post("api/user/edit", "token=" + him.get("token").getAsString() + "&audio_bio=" + intro);
        TUIC2CChatActivity chat = chatFromProfile(id(him));
        waitUntil(() -> chat.findViewById(R.id.ll_topbar_container_new).isShown());
        assertEquals(him.get("nickname").getAsString(), ((TextView) chat.findViewById(R.id.tv_desc)).getText().toString());
        click(chat, R.id.btn_add_friend);
        waitUntil(() -> chat.findViewById(R.id.btn_add_friend).getVisibility() == View.GONE);
        assertEquals(1, post("api/user/info", "token=" + me.getToken() + "&user_id=" + id(him))
                .getAsJsonObject("data").get("is_follow").getAsInt());
        MediaPlayer player = (MediaPlayer) field(waitForFragment(chat, TUIC2CChatFragment.class), "player");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // as a device does
        click(chat, R.id.ll_voice);
        waitUntil(player::isPlaying);
        click(chat, R.id.iv_close_new);
        click(chat, R.id.ll_voice);
        waitUntil(player::isPlaying);
    }

    // ---- A29: unlock with gold

    private TUIC2CChatActivity lockedChat(int gold) throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), gold);
        TUIC2CChatActivity chat = chatFromProfile(id(other(newMobile(), 0)));
        waitUntil(() -> chat.findViewById(R.id.ll_chat_unlock).isShown());
        assertEquals("20金币即可解锁聊天", ((TextView) chat.findViewById(R.id.tv_unlock_price)).getText().toString());
        click(chat, R.id.btn_unlock_chat);
        dialogButton("解锁").performClick();
        return chat;
    }

    private static View dialogButton(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        TextView b = d.findViewById(R.id.btn_right);
        assertEquals(text, b.getText().toString());
        return b;
    }

    /** A29: a man without VIP unlocks the chat for its gold: the banner goes, the gold is taken. */
    @Test
    public void unlockTakesGoldAndHidesTheBanner() throws Exception {
        TUIC2CChatActivity chat = lockedChat(30);
        waitUntil(() -> chat.findViewById(R.id.ll_chat_unlock).getVisibility() == View.GONE);
        assertEquals(10, gold(me.getToken()));
    }

    /** A29 without gold: refused with the server's message, the banner stays. */
    @Test
    public void unlockWithoutGoldIsRefused() throws Exception {
        TUIC2CChatActivity chat = lockedChat(5);
        waitUntil(() -> "金币不足，请先充值".equals(lastToast()));
        assertTrue(chat.findViewById(R.id.ll_chat_unlock).isShown());
        assertEquals(5, gold(me.getToken()));
    }

    // ---- A30: photos

    private TUIC2CChatActivity sendPhoto(JsonObject her, int gold) throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), gold);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        TUIC2CChatActivity chat = chatFromProfile(id(her));
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_photo);
        Intent[] picker = new Intent[1];
        waitUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
            if (started != null) picker[0] = started.intent;
            return picker[0] != null;
        });
        File file = new File(Files.createTempDirectory("picked").toFile(), "photo.png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = LocalMedia.generateLocalMedia(file.getPath(), "image/png");
        media.setCompressPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // The picker answers the page's request (1012) with the picture.
        waitForFragment(chat, TUIC2CChatFragment.class).onActivityResult(1012, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        return chat;
    }

    /** A30: a man's photo is paid per message: his gold goes down, she gets it with its diamonds. */
    @Test
    public void photoIsChargedAndDelivered() throws Exception {
        JsonObject her = other(newMobile(), 0);
        TUIC2CChatActivity chat = sendPhoto(her, 10);
        waitUntil(() -> shown(chat).contains("[图片] +2钻石"));
        assertEquals(8, gold(me.getToken()));
        JsonObject got = poll(her).get(0).getAsJsonObject();
        assertEquals("image", got.get("type").getAsString());
        assertEquals("+2钻石", got.get("cloud").getAsString());
    }

    /** A30 without balance: the no-money dialog and the recharge tip, whose tap opens the quick recharge sheet. */
    @Test
    public void photoWithoutBalanceOffersRecharge() throws Exception {
        TUIC2CChatActivity chat = sendPhoto(other(newMobile(), 0), 0);
        waitForFragment(chat, DialogNoMoney.class);
        waitUntil(() -> shown(chat).contains("余额已用完，去充值继续聊天"));
        shownView(chat.getWindow().getDecorView(), R.id.ll_tips_charge).performClick();
        waitForFragment(chat, DialogChatCharge.class);
    }

    // ---- A32: calls

    /** A32: a call button goes through the call dialog (a man without gold: on to the no-money dialog); the WeChat button opens the unlock dialog. */
    @Test
    public void callButtonsOpenTheirDialogs() throws Exception {
        me = signInAs(newMobile(), 1);
        JsonObject her = other(newMobile(), 0);
        post("api/wechat/edit", "token=" + her.get("token").getAsString() + "&wx_no=wx_her&wx_qrcode=");
        server.reviewWechat(id(her), 1, "");
        TUIC2CChatActivity chat = chatFromProfile(id(her));
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_video);
        waitForFragment(chat, DialogNoMoney.class);
        waitUntil(() -> chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.input_wx).isShown());
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_wx);
        waitForFragment(chat, DialogUnlockWechat.class);
    }

    /** A32, support account: the call goes straight to the call service, no dialog. */
    @Test
    public void callToSupportGoesToTheCallService() throws Exception {
        me = signInAs(newMobile(), 1);
        JsonObject kefu = post("api/user/kefu", "token=" + me.getToken()).getAsJsonArray("data").get(0).getAsJsonObject();
        TUIC2CChatActivity chat = chatFromProfile(id(kefu));
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_call);
        waitForStarted(BaseCallActivity.class);
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            assertTrue(f.getChildFragmentManager().getFragments().isEmpty());
        }
    }

    // ---- A33, A34: intimacy

    /** A33: the intimacy button shows the level and the intimacy of the two (messages exchanged). */
    @Test
    public void intimacyDialogShowsTheLevel() throws Exception {
        me = signInAs(newMobile(), 0);
        JsonObject him = other(newMobile(), 1);
        post("im/send", "token=" + him.get("token").getAsString() + "&to=" + me.getId() + "&type=text&text=hi");
        post("im/send", "token=" + me.getToken() + "&to=" + id(him) + "&type=text&text=hi");
        TUIC2CChatActivity chat = chatFromProfile(id(him));
        waitUntil(() -> "2".contentEquals(((TextView) chat.findViewById(R.id.tv_qmd)).getText()));
        click(chat, R.id.ll_qi_mi_du);
        DialogQinMiDu dialog = (DialogQinMiDu) waitForFragment(chat, DialogQinMiDu.class);
        TextView next = dialog.requireView().findViewById(R.id.tv_level_next);
        waitUntil(() -> next.getText().toString().equals("当前亲密度：2（距下一等级差18金币）"));
        assertEquals("Lv.1 初识", ((TextView) dialog.requireView().findViewById(R.id.tv_level)).getText().toString());
    }

    /** A34: the rules link of the intimacy dialog opens the rules page with every level. */
    @Test
    public void rulesPageListsTheLevels() throws Exception {
        me = signInAs(newMobile(), 0);
        TUIC2CChatActivity chat = chatFromProfile(id(other(newMobile(), 1)));
        click(chat, R.id.ll_qi_mi_du);
        DialogQinMiDu dialog = (DialogQinMiDu) waitForFragment(chat, DialogQinMiDu.class);
        waitUntil(() -> dialog.requireView().findViewById(R.id.ll_qmdgz).isShown());
        dialog.requireView().findViewById(R.id.ll_qmdgz).performClick();
        QinMiDuRuleActivity rules = open(QinMiDuRuleActivity.class, waitForStarted(QinMiDuRuleActivity.class));
        waitUntil(() -> "亲密度规则".contentEquals(((TextView) rules.findViewById(R.id.tv_title)).getText()));
        RecyclerView list = rules.findViewById(R.id.rvXinShouTask);
        laidOut(list);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    // ---- A35: tips

    /** A35: a man without VIP, just signed in, sees the real-person tip and the daily VIP tip with his discount; tapping it opens the VIP sheet. */
    @Test
    public void tipsShowAndTheVipTipOpensTheVipSheet() throws Exception {
        me = signInAs(newMobile(), 1);
        JsonObject her = other(newMobile(), 0);
        post("api/user/realperson", "token=" + her.get("token").getAsString() + "&image=x.png");
        server.reviewRealPerson(id(her), true);
        TUIC2CChatActivity chat = chatFromProfile(id(her));
        waitUntil(() -> shown(chat).contains("对方已通过真人认证，可以放心交友") && shown(chat).contains("立即开通享受优惠"));
        assertTrue(shown(chat), shown(chat).contains("开通VIP享聊天8折"));   // the discount the login gave
        shownView(chat.getWindow().getDecorView(), R.id.ll_tips_vip).performClick();
        waitForFragment(chat, DialogChatVip.class);
    }

    // ---- A38: the more panel

    /** A38: "more" opens the panel; its voice call opens the call dialog. */
    @Test
    public void morePanelPlacesACall() throws Exception {
        me = signInAs(newMobile(), 1);
        TUIC2CChatActivity chat = chatFromProfile(id(other(newMobile(), 1)));
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.more_btn);
        MyInputMoreFragment more = (MyInputMoreFragment) waitForFragment(chat, MyInputMoreFragment.class);
        RecyclerView grid = more.requireView().findViewById(R.id.recyclerView);
        assertEquals(3, laidOut(grid).getChildCount());
        grid.getChildAt(0).performClick();
        // The dialog taps its own start button once the price comes, and closes: look before that answer is run.
        more.getChildFragmentManager().executePendingTransactions();
        assertNotNull(((DialogStartCall) more.getChildFragmentManager().findFragmentByTag("showAudioCallDialog")).getView());
    }

    // ---- A31: gifts

    /** A31: a gift from the panel is paid, sent as a gift message and counted in the intimacy; one received plays too. */
    @Test
    public void giftIsSentAndOneReceivedPlays() throws Exception {
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 100);
        JsonObject her = other(newMobile(), 0);
        TUIC2CChatActivity chat = chatFromProfile(id(her));
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_gift);
        DialogGift gifts = (DialogGift) waitForFragment(chat, DialogGift.class);
        waitUntil(() -> "余额：100金币".contentEquals(((TextView) gifts.requireView().findViewById(R.id.tv_gold)).getText()));
        gifts.requireView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> shown(chat).contains("玫瑰x1 +10钻石"));
        waitUntil(() -> "11".contentEquals(((TextView) chat.findViewById(R.id.tv_qmd)).getText()));   // the gift and its message, after the effect
        JsonObject got = poll(her).get(0).getAsJsonObject();
        assertTrue(got.get("data").getAsString().contains("\"businessID\":\"text_link\""));

        post("im/send", "token=" + her.get("token").getAsString() + "&to=" + me.getId() + "&type=custom&desc=玫瑰x1&data="
                + java.net.URLEncoder.encode(got.get("data").getAsString(), "UTF-8"));
        waitUntil(() -> ShadowLog.getLogsForTag("orange").stream().anyMatch(l -> l.msg.contains("SVGA 我收到的礼物：" + id(her))));
    }

    // ---- guests

    /** A guest ("vis…") has no profile: the page shows the name, no more button; gifts are refused. */
    @Test
    public void guestPeerHasNoExtras() throws Exception {
        me = signInAs(newMobile(), 1);
        open(PersonalCenterActivity.class, new Intent().putExtra("chatId", id(other(newMobile(), 0))));
        TUIUtils.startChat("vis123", "游客123", 1);          // as a message pop-up does
        TUIC2CChatActivity chat = chat(waitForStarted(TUIC2CChatActivity.class));
        assertEquals("游客123", ((TextView) chat.findViewById(R.id.tv_im_nickname)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.iv_more).getVisibility());
        click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.input_gift);
        assertEquals("对方是未登录用户，不支持此功能", lastToast());
    }
}
