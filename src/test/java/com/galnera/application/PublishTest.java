/*
 * Publishes posts through PublishActivity on the Robolectric runtime and checks the result in the
 * server's latest list. Each test signs in a new man first; open() builds the screen, and pick()
 * feeds one file to its picture selector as a picker result. The first test reaches the screen
 * through the main screen's publish tab and keeps that MainActivity in main so that @After can
 * destroy it.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.galnera.application.ui.index1.hot.hottopic.TopicAdapter;
import com.galnera.application.ui.index2.publish.PublishActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** Publishing a post from the main screen's publish tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Numbers run "13780001000", "13780001001" and so on.
     */
    private static int next = 1000;
    private UserBean me;
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        useServer();
        // Gender 1 for every test in this class.
        me = signInAs("1378000" + (next++), 1);
    }

    /** A main screen left open would go on hearing the IM messages of the next test. */
    @After
    public void closeMain() {
        // Only the first test sets main; the others leave it null.
        if (main != null) main.pause().stop().destroy();
    }

    private static PublishActivity open(Intent intent) {
        // Built fully to the resumed state, then passed to dialogsOn before any taps.
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        dialogsOn(screen);
        return screen;
    }

    /** Picks one file in the picture selector the screen opens. */
    private static void pick(PublishActivity screen, String name, byte[] bytes, String mime) throws Exception {
        idle(1000);     // the picker ignores taps within 600 ms of its last one (of the clock's start at first)
        screen.findViewById(R.id.iv_upload).performClick();
        Intent picker = waitForStarted(PictureSelectorSupporterActivity.class);
        // A fresh temporary directory keeps the given file name, whose extension the uploaded URL
        // later shows.
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), bytes);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(file.getPath(), mime));
        // Answers the picker's started intent with the one-item list as RESULT_OK.
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** The newest post of the server's latest list. */
    private JsonObject newest() throws Exception {
        // type=1 and page=1 select the list treated as latest, and its first entry is taken as the
        // newest post.
        return post("api/dynamic/list", "token=" + me.getToken() + "&type=1&page=1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static RecyclerView topicList(View v) {
        // Depth-first search returning the first RecyclerView backed by a TopicAdapter, or null
        // when the tree has none.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TopicAdapter) return (RecyclerView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = topicList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void textPictureAndTopicArePublishedToTheLatestList() throws Exception {
        // Today's date under qian_dao_show_date, written before the main screen opens.
        MMKV.defaultMMKV().encode("qian_dao_show_date", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(com.chatapp.yinyuan.R.id.tab2).performClick();
        // The tab only starts the publish screen; the started intent is then built into the
        // activity.
        PublishActivity screen = open(waitForStarted(PublishActivity.class));
        ((EditText) screen.findViewById(R.id.et_content)).setText("今天去爬山了");
        pick(screen, "hill.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "image/png");

        waitUntil(() -> !screen.getTopicList().isEmpty());     // the dialog lists the topics loaded when it opens
        screen.findViewById(R.id.ll_add_topic).performClick();
        RecyclerView[] topics = new RecyclerView[1];
        // The whole window is searched, since the topic dialog is not inside the content view; the
        // array slot keeps the find for the lines after the wait.
        waitUntil(() -> (topics[0] = topicList(screen.getWindow().getDecorView())) != null && topics[0].getChildCount() > 0);
        topics[0].getChildAt(0).performClick();
        TextView topic = screen.findViewById(R.id.btn_topic);
        waitUntil(() -> topic.getVisibility() == View.VISIBLE);
        String topicName = ((TopicAdapter) topics[0].getAdapter()).getItem(0).getName();
        // The topic button shows the first topic's name prefixed with "#".
        assertEquals("#" + topicName, topic.getText().toString());

        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(screen::isFinishing);
        JsonObject post = newest();
        assertEquals("今天去爬山了", post.get("content").getAsString());
        assertTrue(post.get("images").getAsString().contains("/uploads/"));
        // getTopic_id() returns a string, so it is parsed to compare with the server's numeric
        // topic_id.
        assertEquals(Integer.parseInt(screen.getTopic_id()), post.get("topic_id").getAsInt());
        assertEquals(topicName, post.get("name").getAsString());
    }

    @Test
    public void videoGoesUpUncompressedWhenTheCompressorFails() throws Exception {
        PublishActivity screen = open(new Intent(MyApplication.getInstance(), PublishActivity.class));
        // These bytes are not a video, so compression fails and the raw file should go up; the
        // download must equal them byte for byte.
        byte[] clip = "not really a movie".getBytes();
        pick(screen, "clip.mp4", clip, "video/mp4");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(screen::isFinishing);
        String video = newest().get("images").getAsString();
        assertTrue(video.endsWith(".mp4"));
        // The returned URL is opened directly, and try-with-resources closes the stream.
        try (InputStream in = new URL(video).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void postWithNeitherTextNorPictureIsRefused() throws Exception {
        PublishActivity screen = open(new Intent(MyApplication.getInstance(), PublishActivity.class));
        screen.findViewById(R.id.btn_submit).performClick();
        // Empty text with no picture is refused with a toast, and the screen stays open.
        waitUntil(() -> "请输入内容或选择图片".equals(lastToast()));
        assertFalse(screen.isFinishing());
    }
}
