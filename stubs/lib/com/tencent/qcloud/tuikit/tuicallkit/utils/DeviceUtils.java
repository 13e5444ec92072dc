// Stand-in for the call kit's DeviceUtils: the call screen shows over the lock screen and keeps it on.
package com.tencent.qcloud.tuikit.tuicallkit.utils;

import android.view.Window;
import android.view.WindowManager;

public class DeviceUtils {
    public static void setScreenLockParams(Window window) {
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
