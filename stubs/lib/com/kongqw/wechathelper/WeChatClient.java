// Stand-in for the WeChat login helper: WeChat's sign-in service can't be had here, so an
// authorisation always succeeds with this install's own openid (made once, kept in the app's
// preferences), which the app then sends to its server's WeChat login. WeChat itself is not
// installed here, so a share reports onNotInstall.
package com.kongqw.wechathelper;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import android.graphics.Bitmap;

import com.kongqw.wechathelper.enums.Scene;
import com.kongqw.wechathelper.listener.OnWeChatAuthLoginListener;
import com.kongqw.wechathelper.listener.OnWeChatShareListener;
import com.kongqw.wechathelper.net.response.AccessTokenInfo;
import com.kongqw.wechathelper.net.response.WeChatUserInfo;

import java.util.UUID;

public final class WeChatClient {

    private WeChatClient() {
    }

    public static void authLogin(OnWeChatAuthLoginListener listener) {
        if (listener == null) {
            return;
        }
        listener.onWeChatAuthLoginStart();
        SharedPreferences prefs = Utils.getApp().getSharedPreferences("wechat_stand_in", 0);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "wx" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openid).apply();
        }
        WeChatUserInfo user = new WeChatUserInfo();
        user.setOpenid(openid);
        listener.onWeChatAuthLoginSuccess(new AccessTokenInfo(), user);
    }

    public static void shareImage(Bitmap bitmap, Scene scene, OnWeChatShareListener listener) {
        if (listener == null) {
            return;
        }
        listener.onWeChatShareStart();
        listener.onNotInstall();
    }
}
