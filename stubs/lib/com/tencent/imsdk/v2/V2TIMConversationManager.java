// Stand-in for the IM SDK's V2TIMConversationManager, over the app's own (stand-in) server instead of the IM
// service: getConversationList posts im/conversations (the server computes each peer's last message and unread
// count from the messages it relayed, newest first), cleanConversationUnreadMessageCount posts
// im/conversation/read. The global token header and params go along; callbacks arrive on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The whole list comes in one page (nextSeq and count are not served here). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        new Thread(() -> {
            try {
                if (!TUILogin.isUserLogined()) throw new Exception("not logged in");
                List<V2TIMConversation> list = new ArrayList<>();
                for (JsonElement e : V2TIMMessageManager.post("im/conversations", new HashMap<>()).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    V2TIMConversation c = new V2TIMConversation();
                    c.userID = V2TIMMessageManager.str(o, "userID");
                    c.showName = V2TIMMessageManager.str(o, "showName");
                    c.faceUrl = V2TIMMessageManager.str(o, "faceUrl");
                    c.unreadCount = o.get("unreadCount").getAsInt();
                    c.lastMessage = V2TIMMessageManager.fromJson(o.getAsJsonObject("lastMessage"));
                    list.add(c);
                }
                V2TIMConversationResult result = new V2TIMConversationResult();
                result.conversationList = list;
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onError(-1, e.getMessage()));
            }
        }, "im-conversations").start();
    }

    /** conversationID "c2c_<userID>"; the peer's messages so far count as read (timestamp and sequence are not served). */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        new Thread(() -> {
            try {
                if (!TUILogin.isUserLogined()) throw new Exception("not logged in");
                V2TIMMessageManager.post("im/conversation/read", Map.of("userID", conversationID.replaceFirst("^c2c_", "")));
                main.post(() -> { if (callback != null) callback.onSuccess(); });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onError(-1, e.getMessage()); });
            }
        }, "im-read").start();
    }
}
