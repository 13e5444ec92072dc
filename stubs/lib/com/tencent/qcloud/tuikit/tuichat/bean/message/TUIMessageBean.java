// Stand-in for the chat UI kit's TUIMessageBean: one message of the chat page, wrapping the IM
// message. The app's custom message beans override onProcessMessage to read the custom data.
// The text the list shows is getExtra() (text, "[图片]" ...), with the charge label getMoney().
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

public class TUIMessageBean implements Serializable {
    private transient V2TIMMessage v2TIMMessage;
    private String extra = "";

    public void setCommonAttribute(V2TIMMessage message) {
        this.v2TIMMessage = message;
    }

    public void onProcessMessage(V2TIMMessage message) {
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                extra = message.getTextElem() == null ? "" : message.getTextElem().getText();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                extra = "[图片]";
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                extra = "[视频]";
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                extra = "[语音]";
                break;
            default:
                extra = message.getDescription() == null ? "" : message.getDescription();
        }
    }

    public V2TIMMessage getV2TIMMessage() { return v2TIMMessage; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    /** The charge label of a paid message ("+5钻石"), "" when none. */
    public String getMoney() { return v2TIMMessage == null || v2TIMMessage.getCloudCustomData() == null ? "" : v2TIMMessage.getCloudCustomData(); }
    public boolean isSelf() { return v2TIMMessage != null && v2TIMMessage.isSelf(); }
    public String getId() { return v2TIMMessage == null ? null : v2TIMMessage.getMsgID(); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + v2TIMMessage + ", extra=" + extra + "}";
    }
}
