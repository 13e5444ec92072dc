// Stand-in for the AppUpdate library's DownloadManager (the library is not served): the members the
// app calls. download() fetches the APK from apkUrl into Constant.APK_PATH/apkName on a background
// thread and tells the user when it starts and how it ends. It installs nothing.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.azhon.appupdate.config.Constant;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {

    private final Builder builder;

    private DownloadManager(Builder builder) {
        this.builder = builder;
    }

    public void download() {
        final Activity activity = builder.activity;
        if (builder.apkUrl == null || builder.apkUrl.isEmpty()) {
            Toast.makeText(activity, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "开始下载新版本 " + builder.apkVersionName, Toast.LENGTH_SHORT).show();
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = new File(String.format(Constant.APK_PATH, activity.getPackageName()));
        final File apk = new File(dir, builder.apkName);
        new Thread(() -> {
            String message;
            try {
                dir.mkdirs();
                Request request = new Request.Builder().url(builder.apkUrl).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new Exception("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream()) {
                        Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                message = "新版本已下载完成";
            } catch (Exception e) {
                apk.delete();
                message = "下载失败：" + e.getMessage();
            }
            final String text = message;
            main.post(() -> Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }, "app-update").start();
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "appupdate.apk";
        private String apkVersionName = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /** The notification icon; this stand-in shows toasts, no notification. */
        public Builder smallIcon(int smallIcon) {
            return this;
        }

        /** The caller has already compared version codes. */
        public Builder apkVersionCode(int apkVersionCode) {
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        /** Shown by the library's update dialog, which this stand-in does not have. */
        public Builder apkDescription(String apkDescription) {
            return this;
        }

        /** Without the dialog there is nothing to keep the user from leaving. */
        public Builder forcedUpgrade(boolean forcedUpgrade) {
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
