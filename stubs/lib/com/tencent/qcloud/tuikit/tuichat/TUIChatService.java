// Stand-in for the chat UI kit's TUIChatService: the application context the kit works in.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class TUIChatService {
    private TUIChatService() {
    }

    public static Context getAppContext() {
        return Utils.getApp();
    }
}
