/*
 * Turns an IM custom message into tip data. onProcessMessage decodes the custom element's bytes as
 * UTF-8 JSON with Gson into a CustomTipsMessage, keeps it in tips, and makes its text the bean's
 * extra. The getters then read from tips.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomTipsMessage;

import java.nio.charset.StandardCharsets;

/** A tip message (CustomTipsMessage data), shown by CustomTipsMessageHolder. */
public class CustomTipsMessageBean extends TUIMessageBean {
    private CustomTipsMessage tips = new CustomTipsMessage();

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        super.onProcessMessage(message);
        CustomTipsMessage data = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), CustomTipsMessage.class);
        // Gson returns null for an empty payload text. In that case tips keeps its initial empty
        // instance, so the getters return defaults rather than throw.
        if (data != null) tips = data;
        setExtra(tips.text);
    }

    public int getTipType() { return tips.tipType; }
    public String getText() { return tips.text; }
    public String getSenderId() { return tips.senderId; }
    public boolean getReceiverShow() { return tips.receiverShow; }
}
