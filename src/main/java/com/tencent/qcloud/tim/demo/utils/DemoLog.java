package com.tencent.qcloud.tim.demo.utils;

import android.util.Log;

/** Log lines of the chat part, under one prefix. */
public class DemoLog {
    public static void i(String tag, String msg) {
        Log.i("Demo-" + tag, msg);
    }
}
