/*
 * Runs the wallet, recharge, VIP, exchange and withdrawal screens under Robolectric as a signed-in
 * user and checks their effects on a local server. Before each test a fresh account with gender 1
 * is signed in, both on the server and in MyApplication. Balances are seeded with server.setGold
 * and server.setWallet, screens are opened through open() and list rows picked through tapRow().
 * An order made from a screen goes through the pay sheet to WebViewActivity, whose URL yields the
 * order number. paid() then plays the provider's notice for that number, and wallet() and the
 * pay/order page read the results back.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnera.application.ui.index4.exchange.ExchangeActivity;
import com.galnera.application.ui.index4.exchange.ExchangeLogActivity;
import com.galnera.application.ui.index4.exchange.ExchangeMoneyActivity;
import com.galnera.application.ui.index4.dailydata.DailyDataActivity;
import com.galnera.application.ui.index4.moneyhistory.MoneyHistoryActivity;
import com.galnera.application.ui.index4.mymoney.DialogChatCharge;
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity;
import com.galnera.application.ui.index4.setting.accountsecurity.alipaybind.AlipayBindActivity;
import com.galnera.application.ui.index4.vip.DialogChatVip;
import com.galnera.application.ui.index4.vip.VipActivity;
import com.galnera.application.ui.index4.wallet.WalletActivity;
import com.galnera.application.ui.index4.wallet.duihuan.DuiHuanJiLuActivity;
import com.galnera.application.ui.index4.wallet.jinbi.JinBiFragment;
import com.galnera.application.ui.index4.wallet.shouyi.ShouYiFragment;
import com.galnera.application.ui.index4.withdrawal.WithdrawalActivity;
import com.galnera.application.ui.index4.withdrawal.WithdrawalLogActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Recharge, VIP, wallet, exchanges and withdrawals, as a signed-in user runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Counter behind the fresh mobile numbers; each sign-in takes the next one, as 13750001000,
     * 13750001001 and so on.
     */
    private static int next = 1000;
    private UserBean me;

    /**
     * A new account per test keeps the balances and orders of one test out of another.
     */
    @Before
    public void signInAs() throws Exception {
        useServer();
        me = signIn("1375000" + (next++));
        // Gender 1 is stored on the server and copied into the local user, which MyApplication
        // then holds, so screens see the same value the server has.
        post("api/user/gender", "token=" + me.getToken() + "&gender=1");
        me.setGender(1);
        MyApplication.getInstance().setUser(me);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Builds the activity through create, start, resume and visible, then reports it to
        // DialogX as resumed so dialogs from that library have it as host.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(a);
        return a;
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Without an intent of its own, the activity gets an explicit one for its class on the
        // application context.
        return open(cls, new Intent(MyApplication.getInstance(), cls));
    }

    /** Waits for the list's rows and taps the one at position. The list is laid out here by hand (a wallet tab's
     *  page has no size of its own), so that its children are those rows and not the loading view shown before. */
    private static BaseQuickAdapter<?, ?> tapRow(android.view.View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            // Nothing is laid out until the adapter holds more than position rows, so the loading
            // view is never taken for a row.
            if (rows(root) <= position) return false;
            // Measured and laid out on every pass at exactly 1080 by 1920 pixels.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > position;
        });
        list.getChildAt(position).performClick();
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }


    private static Fragment fragment(FragmentManager fm, String tag) {
        Fragment[] found = new Fragment[1];
        // Waits until a fragment with this tag is attached and has its view; ViewPager2 pages are
        // found by the tags "f0", "f1" that FragmentStateAdapter gives them.
        waitUntil(() -> (found[0] = fm.findFragmentByTag(tag)) != null && found[0].getView() != null);
        return found[0];
    }

    /** Picks WeChat in the pay sheet; the app then opens the server's pay page, whose order number is returned. */
    private static String payByWechat(FragmentManager fm) {
        // The sheet is tagged "DialogPay" in the given manager, the host's or a sheet's child
        // manager.
        fragment(fm, "DialogPay").requireView().findViewById(R.id.ll_wx).performClick();
        return Uri.parse(waitForStarted(WebViewActivity.class).getStringExtra("url")).getQueryParameter("no");
    }

    private JsonObject wallet() throws Exception {
        // Balances come back from data as strings, e.g. gold "60" or money "40.00".
        return post("api/wallet/info", "token=" + me.getToken()).getAsJsonObject("data");
    }

    private static String get(String path, String form) throws Exception {
        // Despite the name, setDoOutput(true) makes HttpURLConnection send a POST with the form as
        // its body; the reply comes back as UTF-8 text, and an error status makes getInputStream
        // throw.
        HttpURLConnection c = (HttpURLConnection) new URL(useServer() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The payment provider's notice that the order is paid (sent by tests only). */
    private static String paid(String no, String yuan) throws Exception {
        // Reports the order paid in full; yuan is the amount as text, e.g. "6" for the package
        // asserted to bring 60 gold.
        return get("pay/notify", "out_trade_no=" + no + "&total_amount=" + yuan + "&trade_status=TRADE_SUCCESS");
    }

    private static void waitToast(String text) {
        // Only the latest toast counts: if another toast replaces the wanted one first, the wait
        // goes on.
        waitUntil(() -> text.equals(lastToast()));
    }

    @Test
    public void rechargeStaysUnpaidUntilTheProviderNotifies() throws Exception {
        MyMoneyActivity a = open(MyMoneyActivity.class);
        a.findViewById(R.id.ll_wechat_pay).performClick();
        tapRow(a.getWindow().getDecorView(), 0);
        a.findViewById(R.id.btn_submit).performClick();
        String no = Uri.parse(waitForStarted(WebViewActivity.class).getStringExtra("url")).getQueryParameter("no");
        // Before the notice the order page still shows it unpaid and no gold has arrived.
        assertTrue(get("pay/order", "no=" + no).contains("订单未支付"));
        assertEquals("0", wallet().get("gold").getAsString());
        // The first notice is accepted; a second for the same order answers fail, and the gold
        // stays at 60 rather than 120.
        assertEquals("success", paid(no, "6"));
        assertEquals("fail", paid(no, "6"));
        assertEquals("60", wallet().get("gold").getAsString());
    }

    @Test
    public void noPayMethodDisablesRecharge() {
        // With both pay methods hidden, submit must be disabled; the flags are set back to true
        // afterwards so later tests see both methods.
        MMKV.defaultMMKV().encode("show_wechat_pay", false);
        MMKV.defaultMMKV().encode("show_alipay", false);
        MyMoneyActivity a = open(MyMoneyActivity.class);
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        MMKV.defaultMMKV().encode("show_wechat_pay", true);
        MMKV.defaultMMKV().encode("show_alipay", true);
    }

    @Test
    public void chargeSheetOrdersTheChosenPackage() throws Exception {
        FragmentActivity host = open(FragmentActivity.class);
        Bundle args = new Bundle();
        // Passed as type 1; the third package, position 2, must make an order of ¥68.
        args.putInt("type", 1);
        DialogChatCharge.Companion.newInstance(args).show(host.getSupportFragmentManager(), "charge");
        DialogFragment sheet = (DialogFragment) fragment(host.getSupportFragmentManager(), "charge");
        tapRow(sheet.requireView(), 2);
        sheet.requireView().findViewById(R.id.btn_submit).performClick();
        String no = payByWechat(sheet.getChildFragmentManager());
        assertTrue(get("pay/order", "no=" + no).contains("¥68"));
    }

    @Test
    public void vipNeedsAPlanAndComesWithThePaidOrder() throws Exception {
        // Port 1 on the loopback address refuses connections, so no plan loads and submit must ask
        // for one; initEasyHttp runs again so the client takes this base URL.
        MMKV.defaultMMKV().encode("back_url", "http://127.0.0.1:1/");     // the plans can't load: none is chosen
        MyApplication.getInstance().initEasyHttp();
        open(VipActivity.class).findViewById(R.id.btn_submit).performClick();
        assertEquals("请先选择您要开通的会员套餐", lastToast());
        // Back on the local server, the first plan is ordered and then paid with 30.
        useServer();
        VipActivity a = open(VipActivity.class);
        tapRow(a.getWindow().getDecorView(), 0);
        a.findViewById(R.id.btn_submit).performClick();
        String no = payByWechat(a.getSupportFragmentManager());
        // vip_endtime stays "0" until the notice; after it the VIP has an end time and 100 gold
        // comes with it.
        assertEquals("0", post("api/vip/config", "token=" + me.getToken()).getAsJsonObject("data").get("vip_endtime").getAsString());
        paid(no, "30");
        assertNotEquals("0", post("api/vip/config", "token=" + me.getToken()).getAsJsonObject("data").get("vip_endtime").getAsString());
        assertEquals("100", wallet().get("gold").getAsString());
    }

    @Test
    public void vipSheetOrdersThePlan() throws Exception {
        FragmentActivity host = open(FragmentActivity.class);
        DialogChatVip.Companion.newInstance(new Bundle()).show(host.getSupportFragmentManager(), "vip");
        DialogFragment sheet = (DialogFragment) fragment(host.getSupportFragmentManager(), "vip");
        // The second plan, position 1, must order ¥78.
        tapRow(sheet.requireView(), 1);
        sheet.requireView().findViewById(R.id.btn_submit).performClick();
        assertTrue(get("pay/order", "no=" + payByWechat(sheet.getChildFragmentManager())).contains("¥78"));
    }

    @Test
    public void walletExchangesDiamondsForMoney() throws Exception {
        // Arguments are the user id, diamonds and money, as the balances asserted in these tests
        // read them: here 1500 diamonds and no money.
        server.setWallet(me.getId(), 1500, 0);
        WalletActivity a = open(WalletActivity.class);
        TextView diamonds = a.findViewById(R.id.tv_zuan_shi);
        waitUntil(() -> "1500".contentEquals(diamonds.getText()));
        ShouYiFragment shouYi = (ShouYiFragment) fragment(a.getSupportFragmentManager(), "f0");
        // The first earnings option turns 1000 diamonds into 10.00: 1500 falls to 500 and the
        // money text ends with 10.00.
        tapRow(shouYi.requireView(), 0);
        shouYi.requireView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "500".contentEquals(diamonds.getText()));
        assertTrue(((TextView) a.findViewById(R.id.tv_money)).getText().toString().endsWith("10.00"));
    }

    @Test
    public void diamondsForGoldRefusedBeyondTheBalance() throws Exception {
        server.setWallet(me.getId(), 1000, 0);
        WalletActivity a = open(WalletActivity.class);
        ((ViewPager2) a.findViewById(R.id.view_pager2)).setCurrentItem(1, false);
        JinBiFragment jinBi = (JinBiFragment) fragment(a.getSupportFragmentManager(), "f1");
        // With 1000 diamonds the first gold option is refused; raising diamonds to 2000 on the
        // server, without reopening, lets the same choice through and adds 100 gold.
        tapRow(jinBi.requireView(), 0);
        jinBi.requireView().findViewById(R.id.btn_submit).performClick();
        waitToast("钻石不足");
        server.setWallet(me.getId(), 2000, 0);
        jinBi.requireView().findViewById(R.id.btn_submit).performClick();
        waitToast("兑换成功");
        assertEquals("100", wallet().get("gold").getAsString());
    }

    @Test
    public void exchangeRecordsList() throws Exception {
        server.setWallet(me.getId(), 1000, 0);
        // One diamonds-for-money exchange is made through the API so the record list has exactly
        // one row.
        post("api/wallet/diamond_to_money", "token=" + me.getToken() + "&id=1");
        WalletActivity w = open(WalletActivity.class);
        w.findViewById(R.id.ll_exchange_history).performClick();
        // The intent the wallet started is reused to build the records screen, so it opens with
        // whatever extras the app put in it.
        DuiHuanJiLuActivity a = open(DuiHuanJiLuActivity.class, waitForStarted(DuiHuanJiLuActivity.class));
        waitUntil(() -> rows(a.getWindow().getDecorView()) == 1);
    }

    @Test
    public void withdrawNeedsABoundAccountThenIsInReview() throws Exception {
        // 50 in money and no bound account: tapping the account row opens the bind screen instead.
        server.setWallet(me.getId(), 0, 50);
        WithdrawalActivity a = open(WithdrawalActivity.class);
        a.findViewById(R.id.ll_alipay_pay).performClick();
        waitForStarted(AlipayBindActivity.class);
        // The account is bound through the API, then the withdrawal screen is opened anew so it
        // reads the bound state.
        post("api/user/bindpayaccount", "token=" + me.getToken() + "&type=alipay&realname=张三&banknumber=13750009999&bankname=110101199001011234");
        a = open(WithdrawalActivity.class);
        // w is an effectively final copy of a, which is reassigned above and so can't be read in
        // the lambda.
        WithdrawalActivity w = a;
        waitUntil(() -> "已绑定".contentEquals(((TextView) w.findViewById(R.id.tv_shou_quan_alipay)).getText()));
        tapRow(a.getWindow().getDecorView(), 0);
        a.findViewById(R.id.btn_submit).performClick();
        waitToast("提现申请已提交");
        // The first option takes 10, so 50 becomes 40.00 as soon as the request is submitted.
        assertEquals("40.00", wallet().get("money").getAsString());
        a.findViewById(R.id.tv_log).performClick();
        WithdrawalLogActivity log = open(WithdrawalLogActivity.class, waitForStarted(WithdrawalLogActivity.class));
        waitUntil(() -> rows(log.getWindow().getDecorView()) == 1);
    }

    @Test
    public void balanceForGoldFromTheWallet() throws Exception {
        // 10 in money: the second option, position 1, exceeds it, while the first turns it into
        // 100 gold.
        server.setWallet(me.getId(), 0, 10);
        open(WalletActivity.class).findViewById(R.id.ll_exchange).performClick();
        ExchangeActivity a = open(ExchangeActivity.class, waitForStarted(ExchangeActivity.class));
        tapRow(a.getWindow().getDecorView(), 1);
        a.findViewById(R.id.btn_submit).performClick();
        waitToast("余额不足");
        tapRow(a.getWindow().getDecorView(), 0);
        a.findViewById(R.id.btn_submit).performClick();
        waitToast("兑换成功");
        assertEquals("100", wallet().get("gold").getAsString());
        a.findViewById(R.id.tv_history).performClick();
        ExchangeLogActivity log = open(ExchangeLogActivity.class, waitForStarted(ExchangeLogActivity.class));
        waitUntil(() -> rows(log.getWindow().getDecorView()) == 1);
    }

    @Test
    public void diamondsForBalanceFromTheWallet() throws Exception {
        server.setWallet(me.getId(), 500, 0);
        // This id comes from another module's R class.
        open(WalletActivity.class).findViewById(com.chatapp.yinyuan.R.id.tv_exchange_money).performClick();
        ExchangeMoneyActivity a = open(ExchangeMoneyActivity.class, waitForStarted(ExchangeMoneyActivity.class));
        ((EditText) a.findViewById(R.id.et_custom_exchange_number)).setText("300");
        // Waits until the screen shows 5.00 and the view model's rate is no longer "0", before the
        // confirm text below is read.
        waitUntil(() -> "5.00".contentEquals(((TextView) a.findViewById(R.id.tv_money_rmb)).getText())
                && !a.getViewModel().getJewel_to_money().equals("0"));
        a.findViewById(R.id.btn_submit).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog must quote 3.0 for the 300 diamonds, and after confirming, the
        // balance shows 3.00.
        assertTrue(((TextView) confirm.findViewById(com.galnera.mylibrary.R.id.tv_content)).getText().toString().contains("3.0元"));
        confirm.findViewById(com.galnera.mylibrary.R.id.btn_right).performClick();
        waitUntil(() -> "3.00".contentEquals(((TextView) a.findViewById(R.id.tv_money)).getText()));
    }

    @Test
    public void historyListsTheGoldReceived() throws Exception {
        server.setWallet(me.getId(), 0, 10);
        // One money-to-gold exchange through the API makes the single row expected in the balance
        // history.
        post("api/wallet/money_to_gold", "token=" + me.getToken() + "&id=1");
        MyMoneyActivity m = open(MyMoneyActivity.class);
        m.findViewById(R.id.tv_right).performClick();
        MoneyHistoryActivity a = open(MoneyHistoryActivity.class, waitForStarted(MoneyHistoryActivity.class));
        Fragment balance = fragment(a.getSupportFragmentManager(), "f0");
        waitUntil(() -> rows(balance.requireView()) == 1);
    }

    @Test
    public void helloGiftAnimationPlaysOnTheHomeTab() throws Exception {
        server.setGold(me.getId(), 100);
        // Signs in to the Tencent IM layer with app id 0, the user's id and a fixed signature
        // before the main screen starts.
        com.tencent.qcloud.tuicore.TUILogin.login(MyApplication.getInstance(), 0, me.getId(), "sig", null);
        // Today's date under this key, as MomentsTest stores it before the main screen opens.
        MMKV.defaultMMKV().encode("qian_dao_show_date", com.blankj.utilcode.util.TimeUtils.getNowString(
                com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        org.robolectric.android.controller.ActivityController<com.galnera.application.ui.main.MainActivity> main =
                Robolectric.buildActivity(com.galnera.application.ui.main.MainActivity.class).setup();
        // The same DialogX registration open() makes, for the main screen built here by hand.
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(main.get());
        try {
            Fragment home = main.get().getSupportFragmentManager().findFragmentByTag("main_tab0");
            Fragment[] tab = new Fragment[1];
            waitUntil(() -> {
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    // Waits for a RecommendFragment under the home tab that lists at least one
                    // user.
                    if (f instanceof com.galnera.application.ui.index0.recommend.RecommendFragment && rows(f.requireView()) > 0) tab[0] = f;
                }
                return tab[0] != null;
            });
            RecyclerView list = tab[0].requireView().findViewById(R.id.recyclerView);
            waitUntil(() -> list.getChildCount() > 0);
            // The greeting button of the first listed user must bring up a DialogGiftPlaying.
            list.getChildAt(0).findViewById(R.id.btn_hello).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.galnera.application.ui.index4.gift.DialogGiftPlaying);
            // The dialog must then close by itself once the animation has played.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());    // played to its end
        } finally {
            // Destroyed in finally so the main screen is gone even when a wait fails.
            main.pause().stop().destroy();
        }
    }

    /** A refresh of the diamonds-for-balance screen ends its spinner. */
    @Test
    public void diamondsForBalanceRefreshEnds() {
        android.view.View root = open(ExchangeMoneyActivity.class).getWindow().getDecorView();
        // true asks for a refresh; the test passes once the spinner stops.
        pull(root, true);
        waitUntil(() -> !spinning(root));
    }

    /** An empty earnings list kept from an earlier visit still lets the wallet open. */
    @Test
    public void walletOpensOverACachedEmptyEarningsList() {
        // The text "null" is cached where the earnings list is kept; the wallet must still fill
        // the list.
        MMKV.defaultMMKV().encode("shou_yi_config_list", "null");
        WalletActivity a = open(WalletActivity.class);
        ShouYiFragment shouYi = (ShouYiFragment) fragment(a.getSupportFragmentManager(), "f0");
        waitUntil(() -> rows(shouYi.requireView()) > 0);
    }

    @Test
    public void customEarningsAmountMustBeANumber() {
        // An empty cached list before the wallet opens.
        MMKV.defaultMMKV().encode("shou_yi_config_list", "");
        WalletActivity a = open(WalletActivity.class);
        android.view.View root = fragment(a.getSupportFragmentManager(), "f0").requireView();
        waitUntil(() -> rows(root) > 0);
        // The last row is the one holding the custom amount field, et_custom.
        int custom = rows(root) - 1;
        tapRow(root, custom);
        EditText amount = laidOut((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(custom).findViewById(R.id.et_custom);
        amount.requestFocus();
        // "." alone gives no amount, so submit must ask for one.
        amount.setText(".");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写兑换金额", lastToast());
    }

    /** A refresh replaces the gold options unselected: submit then asks for a choice and exchanges nothing. */
    @Test
    public void goldChoiceIsDroppedWithARefreshedList() throws Exception {
        server.setWallet(me.getId(), 2000, 0);
        WalletActivity a = open(WalletActivity.class);
        ((ViewPager2) a.findViewById(R.id.view_pager2)).setCurrentItem(1, false);
        android.view.View root = fragment(a.getSupportFragmentManager(), "f1").requireView();
        // The first gold option is picked, then a refresh replaces the list.
        tapRow(root, 0);
        pull(root, true);
        waitUntil(() -> !spinning(root));
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先选择您要兑换的金额", lastToast());
        // Gives any exchange that submit might have sent time to reach the server before gold is
        // read as still 0.
        idle(500);
        assertEquals("0", wallet().get("gold").getAsString());
    }

    /** A load-more that fails, then one that succeeds: the day's eleventh entry shows. */
    @Test
    public void dailyEarningsLoadThePageThatFailed() throws Exception {
        // A second account with 100 gold sends 11 gifts of id 4, making eleven entries for the
        // day; the eleventh is the one the test waits to see.
        JsonObject giver = other("1375000" + (next++), 0);
        server.setGold(giver.get("id").getAsString(), 100);
        for (int i = 0; i < 11; i++) {
            post("api/gift/send", "token=" + giver.get("token").getAsString() + "&to_user_id=" + me.getId() + "&gift_id=4&num=1&type=2");
        }
        // loadsThePageThatFailed from AppHarness runs the failing and then the succeeding
        // load-more on this screen.
        loadsThePageThatFailed(open(DailyDataActivity.class));
    }

    @Test
    public void dailyEarningsShowTheDay() {
        DailyDataActivity a = open(DailyDataActivity.class);
        // A fresh account has received nothing, so the day's total reads zero gold.
        waitUntil(() -> "0金币".contentEquals(((TextView) a.findViewById(R.id.tv5)).getText()));
    }
}
