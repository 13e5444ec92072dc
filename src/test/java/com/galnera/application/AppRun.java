/*
 * Drives the app from launch through sign-up to the main screen under Robolectric with native
 * graphics, against the server that useServer starts. Each step fills fields and taps buttons,
 * then waits for the next started activity or the next shown dialog. show prints every visible
 * text and saves a PNG screenshot, numbered in order through shot.
 */
package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.application.ui.index4.login.LoginActivity;
import com.galnera.application.ui.index4.login.perfectdata.PerfectDataActivity;
import com.galnera.application.ui.index4.login.selectgender.SelectGenderActivity;
import com.galnera.application.ui.main.MainActivity;
import com.galnera.application.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app from its launcher against the stand-in server, as a new user would: consent, SMS
 * login, password, gender, profile, main screen. Prints what each screen shows and saves a
 * screenshot of each under target/screens/. Not part of the test suite: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Numbers the screenshots so their files sort in the order shown: 01-agreement.png, then
     * 02-login.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Must come first, so that back_url points at the local server before the splash screen
        // sends any request.
        System.out.println("server: " + useServer());
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Lets the splash screen's posted work run, so its agreement dialog becomes the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("agreement", agreement.getWindow().getDecorView());
        agreement.findViewById(R.id.btn_right).performClick();

        // Robolectric only records started intents. This builds the activity from the captured
        // intent, then idles 200 ms.
        Activity login = open(waitForStarted(LoginActivity.class), LoginActivity.class);
        show("login", login);
        login.findViewById(R.id.btn_code_login).performClick();
        String mobile = "13512345678";
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.tv_code).performClick();
        // The code is read from the server's log. Also waiting for tv_code to turn disabled shows
        // the app has handled the send answer.
        waitUntil(() -> lastCode(mobile) != null && !login.findViewById(R.id.tv_code).isEnabled());
        ((EditText) login.findViewById(R.id.et_code)).setText(lastCode(mobile));
        login.findViewById(R.id.ll_agreement).performClick();
        show("login-filled", login);
        login.findViewById(R.id.btn_submit).performClick();
        // Any dialog newer than the agreement counts; it is taken to be the set-password dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != agreement);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password_new)).setText("secret123");
        ((EditText) password.findViewById(R.id.et_password_new2)).setText("secret123");
        show("set-password", password.getWindow().getDecorView());
        password.findViewById(R.id.btn_right).performClick();

        Activity gender = open(waitForStarted(SelectGenderActivity.class), SelectGenderActivity.class);
        gender.findViewById(R.id.ll_women).performClick();
        show("gender", gender);
        gender.findViewById(R.id.btn_submit).performClick();

        Activity profile = open(waitForStarted(PerfectDataActivity.class), PerfectDataActivity.class);
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小红");
        show("profile", profile);
        profile.findViewById(R.id.btn_submit).performClick();

        Activity main = open(waitForStarted(MainActivity.class), MainActivity.class);
        // Waits for the home list to have laid-out rows, so the screenshot shows loaded items
        // rather than an empty list.
        waitUntil(() -> listed(main.getWindow().getDecorView()) > 0);
        show("home", main);
        main.findViewById(R.id.tab4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("mine", main);
    }

    /** Items shown by the first visible list of the screen. */
    private static int listed(View v) {
        // isShown is false when this view or any ancestor is hidden, so lists on hidden tabs count
        // zero.
        if (!v.isShown()) return 0;
        // Counts laid-out child views, not the adapter's item count.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return ((ViewGroup) v).getChildCount();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int n = listed(((ViewGroup) v).getChildAt(i));
                // Depth-first, and the first nonzero count wins.
                if (n > 0) return n;
            }
        }
        return 0;
    }

    /**
     * Unlike AppHarness.open, this neither points DialogX at the activity nor records it for
     * closing.
     */
    private Activity open(Intent intent, Class<? extends Activity> cls) {
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a;
    }

    private void show(String name, Activity a) throws Exception {
        show(name, a.getWindow().getDecorView());
    }

    /** Prints the texts the screen shows and saves it as target/screens/NN-name.png. */
    private void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        // AT_MOST lets the content decide the height, up to 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Bitmap.createBitmap throws on a zero height, so an empty screen still gets a height of
        // 1.
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1));
        Bitmap bitmap = Bitmap.createBitmap(1080, Math.max(root.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // shot is incremented before formatting, so the first file is 01.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        // Empty texts are skipped. Each other text is appended in brackets, giving lines such as
        // "== login: [a] [b]".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
