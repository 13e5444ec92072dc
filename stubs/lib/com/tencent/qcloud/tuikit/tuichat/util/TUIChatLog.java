// Stand-in for the chat UI kit's TUIChatLog: the kit's log, written to android.util.Log.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.util.Log;

public final class TUIChatLog {
    private TUIChatLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
