// Stand-in for the WeChat login helper. WeChat is not installed on this host, so a sign-in
// request answers onNotInstall().
package com.kongqw.wechathelper;

import com.kongqw.wechathelper.listener.OnWeChatAuthLoginListener;

public final class WeChatClient {

    private WeChatClient() {
    }

    public static void authLogin(OnWeChatAuthLoginListener listener) {
        if (listener != null) {
            listener.onNotInstall();
        }
    }
}
