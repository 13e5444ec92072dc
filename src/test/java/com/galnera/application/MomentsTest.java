/*
 * Drives the moments tab and its post, topic and gift screens under Robolectric, against a local
 * server reached through AppHarness. Each test first creates what it needs on the server over
 * HTTP, often a post by a freshly registered second account. It then signs in as another fresh
 * account, works the UI by clicks and waits with waitUntil for network results to reach the views.
 * moments() builds MainActivity and keeps its controller in mainController, which closeMain()
 * tears down after each test. The row helpers find a post by its exact text in the feed adapter's
 * data and lay the list out before reading its view holders.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galnera.application.ui.index1.Index1Fragment;
import com.galnera.application.ui.index1.api.DynamicListBean;
import com.galnera.application.ui.index1.dynamic.DynamicAdapter;
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity;
import com.galnera.application.ui.index1.dynamic.like.LikeFragment;
import com.galnera.application.ui.index1.hot.HotFragment;
import com.galnera.application.ui.index1.hot.hottopic.TopicActivity;
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity;
import com.galnera.application.ui.index1.latest.LatestFragment;
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.widget.player.PlayerActivity;
import com.galnera.mylibrary.webview.WebViewActivity;
import com.blankj.utilcode.util.TimeUtils;
import com.tencent.mmkv.MMKV;
import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.utils.Constants;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The moments tab: feeds, post detail, gifts and topics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * Counter appended to a fixed prefix so every account gets its own mobile number; it is
     * static, so numbers keep rising across all tests of the class in one run, e.g. 13770001000,
     * then 13770001001.
     */
    private static int next = 1000;
    /**
     * The account signed in by the current test, set by each test before it touches the UI.
     */
    private UserBean me;
    /**
     * Set only by moments(); it stays null in tests that never open the main screen, which
     * closeMain() checks before tearing down.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Runs before every test so each one talks to the local server.
     */
    @Before
    public void server() {
        useServer();
    }

    /** A main screen left open would go on hearing the IM messages of the next test. */
    @org.junit.After
    public void closeMain() {
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /** The main screen's moments tab; its page (0 hot, 1 latest) once it lists the post with this text. */
    private Fragment moments(int page, String content) {
        // Stores today's date, formatted yyyy-MM-dd, under this key before MainActivity is built;
        // MoneyTest does the same before it opens the main screen.
        MMKV.defaultMMKV().encode("qian_dao_show_date", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        // setup() runs create, start, resume and makes the activity visible, so its tabs exist
        // before the tab is clicked.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        dialogsOn(main);
        main.findViewById(R.id.tab1).performClick();
        idle(300);
        Index1Fragment tab = (Index1Fragment) main.getSupportFragmentManager().findFragmentByTag("main_tab1");
        // tv0 selects the hot page and tv1 the latest one; any page value other than 0 counts as
        // latest, both here and in the class chosen next.
        tab.requireView().findViewById(page == 0 ? R.id.tv0 : R.id.tv1).performClick();
        Class<?> cls = page == 0 ? HotFragment.class : LatestFragment.class;
        // A one-element array lets the lambda, which can only read effectively final locals, hand
        // the match back.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // A page counts only once its view exists and its feed holds the post; the feed
                // may first load without it, so the check repeats until it appears. If several
                // fragments match, the last one in the manager's list wins.
                if (cls.isInstance(f) && f.getView() != null && at(f, content) >= 0) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static DynamicAdapter feed(Fragment f) {
        // Takes the RecyclerView with id recyclerView inside the page and casts its adapter to
        // DynamicAdapter, so this works only on feed pages.
        return (DynamicAdapter) ((RecyclerView) f.requireView().findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The position of the post with this text in the feed, or -1. */
    private static int at(Fragment f, String content) {
        java.util.List<DynamicListBean> rows = feed(f).getData();
        // Exact text match, and the first match wins; the tests put System.nanoTime() or a unique
        // mark in the text so a post from an earlier test is never taken for this one.
        for (int i = 0; i < rows.size(); i++) if (content.equals(rows.get(i).content)) return i;
        return -1;
    }

    /** A view of a feed row (the row itself for 0), laid out. */
    private static View row(RecyclerView list, int position, int id) {
        // Scrolling first gets the row's view holder bound, and laidOut then lays the list out so
        // the holder can be found; a position of -1 gives a null holder and a NullPointerException
        // on the next line but one.
        list.scrollToPosition(position);
        laidOut(list);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row, e.g. to open the post; any other id is looked up
        // inside the row.
        return id == 0 ? item : item.findViewById(id);
    }

    private static View row(Fragment f, String content, int id) {
        // Looks the position up again on every call, so it follows the post if the feed reloads
        // and moves it.
        return row((RecyclerView) f.requireView().findViewById(R.id.recyclerView), at(f, content), id);
    }

    private static String newMobile() {
        // Eleven digits: the seven-digit prefix plus a four-digit counter while next stays below
        // 10000.
        return "1377000" + (next++);
    }

    /** A post by another user (a woman); its id. */
    private static int postByAnother(String form) throws Exception {
        String token = otherToken(newMobile(), 0);
        // The form is appended raw after the token, so its values go unencoded, e.g. content=看海 or
        // content=X&topic_id=3; the new post's id comes back under data.id.
        return post("api/dynamic/add", "token=" + token + "&" + form).getAsJsonObject("data").get("id").getAsInt();
    }

    private static DynamicDetailActivity openDetail(int id) {
        // The post id travels in the "id" extra.
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The content text view stays empty until the detail has loaded, so non-empty text marks
        // the load as done.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);
        return detail;
    }

    /** Opens the gift panel of the post detail once its gifts have come. */
    private static DialogGift openGifts(FragmentActivity detail) {
        detail.findViewById(R.id.ll_gift).performClick();
        DialogGift[] dialog = new DialogGift[1];
        // Waits for the dialog, its view and at least one laid-out gift row, since a click on a
        // child before then would have nothing to hit.
        waitUntil(() -> (dialog[0] = (DialogGift) detail.getSupportFragmentManager().findFragmentByTag("DialogGift")) != null
                && dialog[0].getView() != null && laidOut((RecyclerView) dialog[0].requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dialog[0];
    }

    /** A18: a gift from the post detail costs gold, is counted on the post and plays its effect (a VAP file). */
    @Test
    public void giftFromPostDetailCostsGoldAndPlays() throws Exception {
        int id = postByAnother("content=看海");
        me = signInAs(newMobile(), 1);
        // Starting balance 1000, so the 100-gold gift leaves 900, as asserted below.
        server.setGold(me.getId(), 1000);
        DynamicDetailActivity detail = openDetail(id);
        DialogGift dialog = openGifts(detail);
        RecyclerView gifts = dialog.requireView().findViewById(R.id.recyclerView);
        gifts.getChildAt(1).performClick();                     // 跑车, 100 gold, a VAP effect
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        // The effect is written as 2.mp4 under the app's file path; waiting for that file to exist
        // shows the effect has been saved.
        File effect = new File(Constants.INSTANCE.getFILE_PATH(), "2.mp4");
        waitUntil(effect::exists);
        assertEquals("赠送成功", lastToast());
        assertEquals(900, gold(me.getToken()));
        // The server's detail for the post must now count exactly one gift.
        assertEquals(1, post("api/dynamic/detail", "token=" + me.getToken() + "&id=" + id)
                .getAsJsonObject("data").get("gift_count").getAsInt());
    }

    /** A18: without gold the server refuses the gift with its message. */
    @Test
    public void giftWithoutGoldIsRefused() throws Exception {
        int id = postByAnother("content=看山");
        me = signInAs(newMobile(), 1);
        // No gold is set for this fresh account before the gift is submitted.
        DialogGift dialog = openGifts(openDetail(id));
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        // The toast carries the server's refusal, and the post's gift count must stay 0 below.
        waitUntil(() -> "金币不足，请先充值".equals(lastToast()));
        assertEquals(0, post("api/dynamic/detail", "token=" + me.getToken() + "&id=" + id)
                .getAsJsonObject("data").get("gift_count").getAsInt());
    }

    /** A16: the hot feed: all topics, a topic card, the banner, a row's detail, topic and pictures. */
    @Test
    public void hotFeedOpensTopicsBannerAndRows() throws Exception {
        String content = "热门" + System.nanoTime();
        // Topic 3 and two image URLs give the row a topic button and a picture list, both tapped
        // later.
        int id = postByAnother("content=" + content + "&topic_id=3&images=http://x/a.png,http://x/b.png");
        me = signInAs(newMobile(), 1);
        Fragment hot = moments(0, content);
        hot.requireView().findViewById(R.id.tv_all_topic).performClick();
        // The test only checks that TopicActivity was started and goes on using the hot page.
        waitForStarted(TopicActivity.class);
        // The hot page also holds its own topic list, rvTopic, whose first card must open a topic
        // detail with a positive id.
        RecyclerView topics = hot.requireView().findViewById(R.id.rvTopic);
        waitUntil(() -> topics.getAdapter().getItemCount() > 0);
        row(topics, 0, 0).performClick();
        assertTrue(waitForStarted(TopicDetailActivity.class).getIntExtra("id", 0) > 0);
        // The Banner wraps a ViewPager2 whose first child is its internal RecyclerView; the first
        // laid-out page is clicked and must start WebViewActivity.
        ViewPager2 banner = ((com.youth.banner.Banner<?, ?>) hot.requireView().findViewById(R.id.banner)).getViewPager2();
        waitUntil(() -> laidOut((RecyclerView) banner.getChildAt(0)).getChildCount() > 0);
        ((RecyclerView) banner.getChildAt(0)).getChildAt(0).performClick();
        waitForStarted(WebViewActivity.class);
        row(hot, content, 0).performClick();
        assertEquals(id, waitForStarted(DynamicDetailActivity.class).getIntExtra("id", 0));
        row(hot, content, R.id.btn_topic).performClick();
        assertEquals(3, waitForStarted(TopicDetailActivity.class).getIntExtra("id", 0));
        ((RecyclerView) row(hot, content, R.id.rv_pics)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A17: the latest feed lists a new post first; its video plays. */
    @Test
    public void latestFeedListsNewPostsAndPlaysVideo() throws Exception {
        String content = "最新" + System.nanoTime();
        // An images URL ending in .mp4 together with images_thumb makes the row a video row with
        // cl_video.
        postByAnother("content=" + content + "&images=http://x/v.mp4&images_thumb=http://x/v.png");
        me = signInAs(newMobile(), 1);
        Fragment latest = moments(1, content);
        // Newest first: a post made just before the feed loads must be at position 0.
        assertEquals(0, at(latest, content));
        row(latest, content, R.id.cl_video).performClick();
        // The video's URL reaches PlayerActivity unchanged in the "url" extra.
        assertEquals("http://x/v.mp4", waitForStarted(PlayerActivity.class).getStringExtra("url"));
    }

    /** A load-more that fails, then one that succeeds: the latest feed shows the second page, none skipped. */
    @Test
    public void latestFeedLoadsThePageThatFailed() throws Exception {
        String token = otherToken(newMobile(), 0);
        String mark = "翻页" + System.nanoTime() + "-";
        // One author posts 20 entries numbered 0 to 19, so mark+19 is the newest and heads the
        // latest feed.
        for (int i = 0; i < 20; i++) post("api/dynamic/add", "token=" + token + "&content=" + mark + i);
        me = signInAs(newMobile(), 1);
        // Waits on mark+19 only, so the first page alone needs to have loaded.
        Fragment latest = moments(1, mark + 19);
        // The first load-more is made inside offline and is the one expected to fail.
        offline(() -> {
            pull(latest.requireView(), false);
            answered();
        });
        // false asks for a load-more here, as true asks for a refresh in MoneyTest.
        pull(latest.requireView(), false);
        // More than 10 rows means a further page has been added after the first.
        waitUntil(() -> feed(latest).getData().size() > 10);
        // With 20 posts newest first, mark+0 belongs at index 19; any other index would mean the
        // failed page was skipped or doubled.
        assertEquals(19, at(latest, mark + 0));
    }

    /** A like toggles on the server: the count goes up, then down again. */
    @Test
    public void likeTogglesTheCount() throws Exception {
        String content = "点赞" + System.nanoTime();
        postByAnother("content=" + content);
        me = signInAs(newMobile(), 1);
        Fragment latest = moments(1, content);
        row(latest, content, R.id.ll_like).performClick();
        // A fresh post starts at 0 likes, so one tap must show 1 and a second tap 0; the text view
        // is looked up again on each check.
        waitUntil(() -> "1".equals(((TextView) row(latest, content, R.id.tv_like)).getText().toString()));
        row(latest, content, R.id.ll_like).performClick();
        waitUntil(() -> "0".equals(((TextView) row(latest, content, R.id.tv_like)).getText().toString()));
    }

    /** A18: the post detail: its likes tab, a like, the more menu and the author's profile. */
    @Test
    public void postDetailShowsLikesMoreMenuAndProfile() throws Exception {
        String token = otherToken(newMobile(), 0);
        JsonObject added = post("api/dynamic/add", "token=" + token + "&content=详情");
        int id = added.getAsJsonObject("data").get("id").getAsInt();
        // The author likes the post first, so the likes tab holds one entry and the viewer's like
        // brings the count to 2.
        post("api/dynamic/good", "token=" + token + "&id=" + id);
        me = signInAs(newMobile(), 1);
        DynamicDetailActivity detail = openDetail(id);
        waitUntil(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // Waits for the LikeFragment among the detail's fragments to list exactly the
                // author's like.
                if (f instanceof LikeFragment && f.getView() != null
                        && ((RecyclerView) f.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1) return true;
            }
            return false;
        });
        detail.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> "2".contentEquals(((TextView) detail.findViewById(R.id.tv_like)).getText()));
        // iv_right comes from the library module's R class; it must open the more-actions dialog
        // tagged DialogMoreAction.
        detail.findViewById(com.galnera.mylibrary.R.id.iv_right).performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("DialogMoreAction") != null);
        // riv opens the author's profile, and the started intent must carry a chatId.
        detail.findViewById(R.id.riv).performClick();
        assertNotNull(waitForStarted(PersonalCenterActivity.class).getStringExtra("chatId"));
    }

    /** A19: the hot topics list opens a topic. */
    @Test
    public void hotTopicsListOpensATopic() throws Exception {
        me = signInAs(newMobile(), 1);
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.recyclerView);
        // The server is expected to serve four topics; the wait never ends on any other count.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, 0, 0).performClick();
        assertTrue(waitForStarted(TopicDetailActivity.class).getIntExtra("id", 0) > 0);
    }

    /** A20: a topic's detail shows it and lists its posts. */
    @Test
    public void topicDetailListsItsPosts() throws Exception {
        postByAnother("content=话题里的动态&topic_id=2");
        me = signInAs(newMobile(), 1);
        // Topic 2 is asked for by id; its name must appear and its list must begin with a post of
        // topic 2, such as the one posted above.
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("id", 2)).setup().get();
        waitUntil(() -> "周末去哪儿".contentEquals(((TextView) topic.findViewById(R.id.tv_name)).getText()));
        waitUntil(() -> topic.getDynamicAdapter().getData().size() > 0);
        assertEquals(2, topic.getDynamicAdapter().getItem(0).topic_id);
    }

    /** A20: topic id 0 tells so and closes. */
    @Test
    public void topicIdZeroCloses() throws Exception {
        me = signInAs(newMobile(), 1);
        // No extra is given, so the screen reads id 0, finishes itself during setup and toasts its
        // refusal.
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class).setup().get();
        assertTrue(topic.isFinishing());
        assertTrue(toasted("无效的话题"));
    }
}
