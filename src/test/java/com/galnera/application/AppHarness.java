package com.galnera.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity;
import com.galnera.application.ui.main.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;


import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Test helpers: one stand-in server for the run, the app pointed at it, waits on the main looper. */
final class AppHarness {
    static StubServer server;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppHarness() {
    }

    /** Starts the stand-in server once and points the app's back_url and cos_url settings at it. */
    static String useServer() {
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new java.io.OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public synchronized void write(int b) {     // whole lines, so each is decoded whole
                    line.write(b);
                    if (b != '\n') return;
                    out.write(line.toByteArray(), 0, line.size());
                    out.flush();
                    synchronized (log) {
                        log.write(line.toByteArray(), 0, line.size());
                    }
                    line.reset();
                }
            }, true));
            server = StubServer.start(0);
        }
        String url = "http://127.0.0.1:" + server.port() + "/";
        MMKV.defaultMMKV().encode("back_url", url);
        MMKV.defaultMMKV().encode("cos_url", url);
        MyApplication.getInstance().initEasyHttp();
        // The picture picker ignores taps within 600 ms of its last one: a static, kept from an earlier test's clock.
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last code the server reported for this number ("SMS to" or a captcha image). */
    static String lastCode(String mobile) {
        String text;
        synchronized (log) {
            text = log.toString();
        }
        Matcher m = Pattern.compile("(?:SMS to|captcha image for) " + mobile + "(?: shows)?: (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Signs a new user in by the server's SMS login, as the app does, and keeps the session. */
    static UserBean signIn(String mobile) throws Exception {
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        JsonObject answer = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + lastCode(mobile));
        UserBean user = new Gson().fromJson(answer.get("data"), UserBean.class);
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setToken(user.getToken());
        MyApplication.getInstance().initEasyHttp();
        return user;
    }

    /** A new user of the gender (0 woman, 1 man), signed in to the app and to the IM stand-in. */
    static UserBean signInAs(String mobile, int gender) throws Exception {
        UserBean me = signIn(mobile);
        post("api/user/gender", "token=" + me.getToken() + "&gender=" + gender);
        me.setGender(gender);
        MyApplication.getInstance().setUser(me);
        com.tencent.qcloud.tuicore.TUILogin.login(MyApplication.getInstance(), 0, me.getId(), "sig", null);
        return me;
    }

    /** Another user's token, signed in on "another phone" (the app's session stays). */
    static String otherToken(String mobile, int gender) throws Exception {
        return other(mobile, gender).get("token").getAsString();
    }

    /** Another user, signed in on "another phone": the login's data (id, token, nickname...). */
    static JsonObject other(String mobile, int gender) throws Exception {
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        JsonObject data = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + lastCode(mobile)).getAsJsonObject("data");
        post("api/user/gender", "token=" + data.get("token").getAsString() + "&gender=" + gender);
        return data;
    }

    /** The user's gold, as the server keeps it. */
    static int gold(String token) throws Exception {
        return post("api/user/money", "token=" + token).getAsJsonObject("data").get("gold").getAsInt();
    }

    /** Builds and opens the screen (DialogX pointed at it); closeOpened() closes it after the test. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        dialogsOn(c.get());
        opened.add(c);
        c.setup();
        idle(100);
        return c.get();
    }

    /** Taps voice (or video) on the user's profile. */
    static PersonalCenterActivity callFromProfile(String userId, int button) {
        PersonalCenterActivity p = open(PersonalCenterActivity.class, new Intent().putExtra("chatId", userId));
        TextView nickname = p.findViewById(R.id.tv_nickname);
        waitUntil(() -> nickname.getText().length() > 0);
        p.findViewById(button).performClick();
        return p;
    }

    /** Screens left open would go on hearing the IM messages of the next test: closes every opened one. */
    static void closeOpened() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** Closes the last opened screen now. */
    static void closeLast() {
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    /** Waits for a shown fragment of the class, among the screen's fragments and theirs. */
    static Fragment waitForFragment(FragmentActivity a, Class<?> cls) {
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            find(a.getSupportFragmentManager().getFragments(), cls, found);
            return found[0] != null;
        });
        return found[0];
    }

    private static void find(List<Fragment> fragments, Class<?> cls, Fragment[] found) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            find(f.getChildFragmentManager().getFragments(), cls, found);
        }
    }

    /** The view measured and laid out on a 1080x1920 screen, as the user sees it. */
    static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** How many lines of the run's output contain the text (the server logs each request it answers). */
    static int logged(String text) {
        String all;
        synchronized (log) {
            all = log.toString();
        }
        int n = 0;
        for (int i = all.indexOf(text); i >= 0; i = all.indexOf(text, i + text.length())) n++;
        return n;
    }

    /** DialogX keeps its top activity in statics, which outlive a test's application: point it at this one. */
    static void dialogsOn(Activity activity) {
        com.kongzue.dialogx.interfaces.BaseDialog.onActivityResume(activity);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A form POST to the stand-in server; returns the answer's envelope. */
    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(useServer() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** The text of the last toast, a plain one or one with its own view (utilcode's). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return textIn(toast.getView());
    }

    /** Whether a toast with the text was shown, not only the last one (a later answer may toast too). */
    static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) return true;
        for (Toast t : shadowOf(MyApplication.getInstance()).getShownToasts()) {
            if (t.getView() != null && text.equals(textIn(t.getView()))) return true;
        }
        return false;
    }

    private static String textIn(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = textIn(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first pull-to-refresh layout under the view. */
    static com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout(View v) {
        if (v instanceof com.scwang.smart.refresh.layout.SmartRefreshLayout) return (com.scwang.smart.refresh.layout.SmartRefreshLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.scwang.smart.refresh.layout.SmartRefreshLayout found = refreshLayout(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user pulls the list under the view down (refresh) or up (next page). SmartRefreshLayout's own auto
     *  refresh animates no spinner under Robolectric, so the layout is marked as refreshing or loading (its
     *  vice state, which its finishRefresh or finishLoadMore clears with no header or footer laid out) and the
     *  pull is handed to its listener. */
    static void pull(View root, boolean down) {
        com.scwang.smart.refresh.layout.SmartRefreshLayout srl = refreshLayout(root);
        try {
            java.lang.reflect.Method state = com.scwang.smart.refresh.layout.SmartRefreshLayout.class
                    .getDeclaredMethod("setViceState", com.scwang.smart.refresh.layout.constant.RefreshState.class);
            state.setAccessible(true);
            state.invoke(srl, down ? com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing
                    : com.scwang.smart.refresh.layout.constant.RefreshState.Loading);
            Object l = field(srl, down ? "mRefreshListener" : "mLoadMoreListener");
            if (down) ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) l).onRefresh(srl);
            else ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) l).onLoadMore(srl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the refresh or load-more indicator under the view still spins. */
    static boolean spinning(View root) {
        Object state = field(refreshLayout(root), "mViceState");
        return state == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing
                || state == com.scwang.smart.refresh.layout.constant.RefreshState.Loading;
    }

    /** Runs the steps with the server out of reach: the app's requests fail as on a dropped network. */
    static void offline(Runnable steps) {
        MMKV.defaultMMKV().encode("back_url", "http://127.0.0.1:9/");
        MyApplication.getInstance().initEasyHttp();
        try {
            steps.run();
        } finally {
            useServer();
        }
    }

    /** The value of a field the object's class or a superclass declares. */
    /** The recording that a recorder screen wrote to its filePath starts as a WAV file. */
    static void assertRecordedWav(Object screen) throws Exception {
        byte[] head = new byte[4];
        try (java.io.InputStream in = new java.io.FileInputStream((String) field(screen, "filePath"))) {
            org.junit.Assert.assertEquals(4, in.read(head));
        }
        org.junit.Assert.assertEquals("RIFF", new String(head, "US-ASCII"));
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The microphone gives silence at the pace of real time (16-bit mono 44.1 kHz), so a take stays small. */
    static void pacedMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** Waits until the app's requests have all answered and their answers have reached the screen. */
    static void answered() {
        waitUntil(() -> com.hjq.http.EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        idle(300);
    }

    /** How many rows the list of the screen or tab holds (none before its adapter is set). */
    static int rows(View root) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The list's second page fails offline (the screen is back on page 1), then comes on the next pull. */
    static void loadsThePageThatFailed(com.galnera.mylibrary.base.BaseActivity screen) {
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> rows(root) == 10);
        offline(() -> {
            pull(root, false);
            waitUntil(() -> screen.getPage() == 1);
        });
        pull(root, false);
        waitUntil(() -> rows(root) == 11);
    }

    /** The next activity started, or null. */
    static Intent nextStarted() {
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    static Intent waitForStarted(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
