/*
 * Exercises the messages tab with a fresh gender-1 user signed in before each test and every
 * activity opened through open closed afterwards. Other users get their own tokens and act on the
 * server directly, sending IM texts, running calls, following and greeting, before messagesTab
 * opens MainActivity on tab3. page waits for the tab's child fragment at a position to resume and
 * returns its view. adapter, row, text and shows then read what that view displays.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnera.application.ui.index3.Index3Fragment;
import com.galnera.application.ui.index3.notify.NotifyActivity;
import com.galnera.application.ui.index3.search.SearchActivity;
import com.galnera.application.ui.index4.friends.FriendsActivity;
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The messages tab (conversations, notices, search, call history, friends), as a signed-in user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Prefix "1379000" with a counter from 1000, so the first number is "13790001000".
     */
    private static int next = 1000;
    private UserBean me;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        useServer();
        me = signInAs(newMobile(), 1);
    }

    /** Screens left open would go on hearing the IM messages of the next test. */
    @After
    public void close() {
        closeOpened();
    }

    private static String newMobile() {
        return "1379000" + (next++);
    }

    /** Another user on "another phone": {id, token}. */
    private static String[] other(int gender) throws Exception {
        // The id comes from api/user/info called with the new user's own token.
        String token = otherToken(newMobile(), gender);
        return new String[]{post("api/user/info", "token=" + token).getAsJsonObject("data").get("id").getAsString(), token};
    }

    /** The main screen on its messages tab. */
    private Index3Fragment messagesTab() {
        // Writes today's date under qian_dao_show_date before opening MainActivity, as
        // HomeTest.openMain(false) does.
        MMKV.defaultMMKV().encode("qian_dao_show_date", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        main = open(MainActivity.class, new Intent(MyApplication.getInstance(), MainActivity.class));
        main.findViewById(R.id.tab3).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("main_tab3") != null);
        return (Index3Fragment) main.getSupportFragmentManager().findFragmentByTag("main_tab3");
    }

    /** The list of the messages tab's page at position, once it is open. */
    private static View page(Index3Fragment tab, int position) {
        waitUntil(() -> {
            // Child pages carry tags "f" plus their position, for example "f1" for call history;
            // the wait also requires the page to be resumed.
            Fragment f = tab.getChildFragmentManager().findFragmentByTag("f" + position);
            return f != null && f.isResumed();
        });
        return tab.getChildFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    private static BaseQuickAdapter<?, ?> adapter(View root) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The row, laid out as the user sees it. */
    private static View row(View root, int row) {
        // laidOut runs first so a holder exists for that adapter position; without one, reading
        // itemView throws.
        return laidOut((RecyclerView) root.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first over the view tree; true at the first TextView whose text equals the given text
     * exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void conversationShowsAnotherUsersMessageWithItsUnreadCount() throws Exception {
        String[] she = other(0);
        // Two texts from the same user must make one conversation showing the last text, 在吗, with
        // an unread count of "2".
        post("im/send", "token=" + she[1] + "&to=" + me.getId() + "&type=text&text=你好");
        post("im/send", "token=" + she[1] + "&to=" + me.getId() + "&type=text&text=在吗");
        View list = page(messagesTab(), 0);
        waitUntil(() -> adapter(list).getData().size() == 1);
        View row = row(list, 0);
        assertEquals("在吗", text(row, R.id.tv_content));
        assertEquals("2", text(row, R.id.tv_unread_number));
        row.performClick();
        assertEquals(she[0], waitForStarted(TUIC2CChatActivity.class).getStringExtra("chatId"));
        // After the chat opens, the server's unread count for the conversation must reach 0.
        waitUntil(() -> unread() == 0);
    }

    /** The unread count of my first conversation, as the server counts it. */
    private int unread() {
        // The checked exception is wrapped in AssertionError so this method can be called inside a
        // waitUntil lambda.
        try {
            return post("im/conversations", "token=" + me.getToken()).getAsJsonArray("data")
                    .get(0).getAsJsonObject().get("unreadCount").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noticesOpenTheirPage() throws Exception {
        page(messagesTab(), 0).findViewById(R.id.ll_notify).performClick();
        NotifyActivity notices = open(NotifyActivity.class, waitForStarted(NotifyActivity.class));
        View root = notices.getWindow().getDecorView();
        // Exactly one notice is expected; its row must open WebViewActivity with the title 欢迎加入
        // and body text containing 谨防诈骗.
        waitUntil(() -> adapter(root).getData().size() == 1);
        row(root, 0).performClick();
        Intent page = waitForStarted(WebViewActivity.class);
        assertEquals("欢迎加入", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("data").contains("谨防诈骗"));
    }

    private SearchActivity search(String text) {
        // Opens search from the tab, types the text and taps tv_search; the caller checks what
        // follows.
        messagesTab().requireView().findViewById(R.id.iv_search).performClick();
        SearchActivity screen = open(SearchActivity.class, waitForStarted(SearchActivity.class));
        ((EditText) screen.findViewById(R.id.et_search_content)).setText(text);
        screen.findViewById(R.id.tv_search).performClick();
        return screen;
    }

    @Test
    public void searchFindsAUserAndOpensTheProfile() throws Exception {
        String[] she = other(0);
        // Searching by the other user's id must open her profile with that id as chatId.
        search(she[0]);
        assertEquals(she[0], waitForStarted(PersonalCenterActivity.class).getStringExtra("chatId"));
    }

    @Test
    public void searchWithNoMatchSaysSo() throws Exception {
        SearchActivity screen = search("没有这个人");
        waitUntil(() -> shows(screen.getWindow().getDecorView(), "未找到该用户"));
        // No activity may be started when the search finds nobody.
        assertNull(nextStarted());
    }

    @Test
    public void callHistoryListsARecordedCall() throws Exception {
        String[] he = other(1);
        // A gender-1 user with 100 gold starts a video call to me and ends it at 65 seconds, which
        // the row shows as 01:05 (1 min 5 s) after 呼入 视频通话.
        server.setGold(he[0], 100);
        String call = post("call/start", "token=" + he[1] + "&to=" + me.getId() + "&type=video")
                .getAsJsonObject("data").get("call_id").getAsString();
        post("call/end", "token=" + he[1] + "&call_id=" + call + "&duration=65");
        Index3Fragment tab = messagesTab();
        tab.requireView().findViewById(R.id.tv1).performClick();
        View list = page(tab, 1);
        waitUntil(() -> adapter(list).getData().size() == 1);
        assertEquals("呼入 视频通话 01:05", text(row(list, 0), R.id.tv_call_time));
    }

    @Test
    public void friendsTabListsACloseFriend() throws Exception {
        String[] she = other(0);
        // Mutual follows plus a hello from her make the close-friend entry; a pull refresh loads
        // it, and its tv_qin must read "10".
        post("api/user/follow", "token=" + me.getToken() + "&user_id=" + she[0]);
        post("api/user/follow", "token=" + she[1] + "&user_id=" + me.getId());
        server.setGold(she[0], 100);
        post("api/gift/hello", "token=" + she[1] + "&user_id=" + me.getId());
        Index3Fragment tab = messagesTab();
        tab.requireView().findViewById(R.id.tv2).performClick();
        View list = page(tab, 2);
        pull(list, true);
        waitUntil(() -> adapter(list).getData().size() == 1);
        assertEquals("10", text(row(list, 0), R.id.tv_qin));
    }

    @Test
    public void friendsHubOpensFromTheTab() {
        // tv_right on the tab must start FriendsActivity.
        messagesTab().requireView().findViewById(R.id.tv_right).performClick();
        waitForStarted(FriendsActivity.class);
    }
}
