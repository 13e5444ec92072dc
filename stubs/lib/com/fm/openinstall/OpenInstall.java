// Stand-in for the OpenInstall attribution SDK. A wake-up is an intent with a data URI: its
// query parameters "openinstall_data" and "channel" become the AppData. There is no attribution
// service, so install data is always empty. Callbacks arrive on the main thread.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {

    private OpenInstall() {
    }

    /** Returns whether the intent is a wake-up; if so the adapter gets its data. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        AppData appData = new AppData(uri.getQueryParameter("channel"),
                uri.getQueryParameter("openinstall_data"));
        if (adapter != null) {
            new Handler(Looper.getMainLooper()).post(() -> adapter.onWakeUp(appData));
        }
        return true;
    }

    public static void getInstall(AppInstallListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInstallFinish(new AppData("", ""), null));
        }
    }
}
