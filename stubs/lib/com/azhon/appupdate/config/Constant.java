// Stand-in for the AppUpdate library's constants (the library is not served): only the download
// folder the app clears before an update. It lies in the app's own files; "%s" takes the package
// name when the application is not yet known.
package com.azhon.appupdate.config;

import android.app.ActivityThread;
import android.app.Application;

public final class Constant {

    public static final String APK_PATH = apkPath();

    private Constant() {
    }

    private static String apkPath() {
        Application app = ActivityThread.currentApplication();
        return app != null ? app.getFilesDir().getAbsolutePath() + "/appupdate" : "/data/data/%s/files/appupdate";
    }
}
