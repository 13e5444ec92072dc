// Stand-in for the chat UI kit's ChatMessageBuilder: makes the page's messages through the IM
// stand-in. The app's overloads with money keep the charge label ("+5钻石") with the message (as
// its cloud custom data). A custom message whose data carries a tipType is the app's tip
// (CustomTipsMessageBean); others are shown by their description.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomTipsMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class ChatMessageBuilder {
    private ChatMessageBuilder() {
    }

    public static TUIMessageBean buildTextMessage(String text) {
        return parse(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** null when the picture's file does not exist. */
    public static TUIMessageBean buildImageMessage(Uri uri, String money) {
        String path = FileUtil.getPathFromUri(uri);
        if (path == null || !new File(path).exists()) return null;
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(path);
        message.setCloudCustomData(money);
        return parse(message);
    }

    public static TUIMessageBean buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration, String money) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createVideoMessage(videoPath, "mp4", (int) (duration / 1000), imgPath);
        message.setCloudCustomData(money);
        return parse(message);
    }

    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension) {
        return buildCustomMessage(data, description, extension, "");
    }

    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension, String money) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                data.getBytes(StandardCharsets.UTF_8), description, extension);
        message.setCloudCustomData(money);
        return parse(message);
    }

    /** The page's bean for an IM message, sent or received. */
    public static TUIMessageBean parse(V2TIMMessage message) {
        TUIMessageBean bean = new TUIMessageBean();
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && message.getCustomElem() != null) {
            try {
                JsonObject o = JsonParser.parseString(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (o.has("tipType")) bean = new CustomTipsMessageBean();
            } catch (Exception ignored) {
            }
        }
        bean.setCommonAttribute(message);
        bean.onProcessMessage(message);
        return bean;
    }
}
