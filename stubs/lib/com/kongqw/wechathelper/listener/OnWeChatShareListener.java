// Stand-in for the WeChat helper's share listener.
package com.kongqw.wechathelper.listener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface OnWeChatShareListener {
    void onWeChatShareStart();

    void onWeChatShareSuccess(SendMessageToWX.Resp resp);

    void onWeChatShareAuthDenied(SendMessageToWX.Resp resp);

    void onWeChatShareCancel(SendMessageToWX.Resp resp);

    void onWeChatShareSentFailed(SendMessageToWX.Resp resp);

    void onWeChatShareError(SendMessageToWX.Resp resp);

    void onNotInstall();
}
