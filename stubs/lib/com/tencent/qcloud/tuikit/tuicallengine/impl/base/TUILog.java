// Stand-in for the call engine's TUILog: writes to the Android log.
package com.tencent.qcloud.tuikit.tuicallengine.impl.base;

import android.util.Log;

public class TUILog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
