// Stand-in for the IM SDK's V2TIMConversationManager, over the app's own (stand-in) server instead of the IM
// service: getConversationList posts im/conversations (the server computes each peer's last message and unread
// count from the messages it relayed, newest first), cleanConversationUnreadMessageCount posts
// im/conversation/read. The global token header and params go along; callbacks arrive on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.tencent.qcloud.tuicore.TUILogin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class V2TIMConversationManager {
    private static final String[] TYPES = {"", "text", "custom", "image", "sound", "video", "file", "location", "face"};
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The whole list comes in one page (nextSeq and count are not served here). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        new Thread(() -> {
            try {
                List<V2TIMConversation> list = new ArrayList<>();
                for (JsonElement e : post("im/conversations", null).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    V2TIMConversation c = new V2TIMConversation();
                    c.userID = str(o, "userID");
                    c.showName = str(o, "showName");
                    c.faceUrl = str(o, "faceUrl");
                    c.unreadCount = o.get("unreadCount").getAsInt();
                    c.lastMessage = message(o.getAsJsonObject("lastMessage"));
                    list.add(c);
                }
                V2TIMConversationResult result = new V2TIMConversationResult();
                result.conversationList = list;
                result.finished = true;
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
                post("im/conversation/read", conversationID.replaceFirst("^c2c_", ""));
                main.post(() -> { if (callback != null) callback.onSuccess(); });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onError(-1, e.getMessage()); });
            }
        }, "im-read").start();
    }

    private static V2TIMMessage message(JsonObject o) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = str(o, "msgID");
        m.sender = str(o, "from");
        m.self = m.sender != null && m.sender.equals(TUILogin.getLoginUser());
        m.userID = m.self ? str(o, "to") : m.sender;
        m.timestamp = o.get("timestamp").getAsLong();
        m.elemType = java.util.Arrays.asList(TYPES).indexOf(str(o, "type"));
        String data = str(o, "data");
        if (m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) m.textElem = new V2TIMTextElem(str(o, "text"));
        if (m.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) m.customElem = new V2TIMCustomElem(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Posts the form (userID if given, plus the global params) with the global headers; answers the envelope's data. */
    private static JsonElement post(String path, String userID) throws Exception {
        if (!TUILogin.isUserLogined()) throw new Exception("not logged in");
        EasyConfig config = EasyConfig.getInstance();
        FormBody.Builder body = new FormBody.Builder();
        if (userID != null) body.add("userID", userID);
        for (Map.Entry<String, String> e : config.getParams().entrySet()) body.add(e.getKey(), e.getValue());
        Request.Builder request = new Request.Builder().url(config.getServer() + path).post(body.build());
        for (Map.Entry<String, String> e : config.getHeaders().entrySet()) request.header(e.getKey(), e.getValue());
        try (Response response = config.getClient().newCall(request.build()).execute()) {
            ResponseBody rb = response.body();
            JsonObject envelope = JsonParser.parseString(rb == null ? "" : rb.string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 1) throw new Exception(envelope.get("message").getAsString());
            return envelope.get("data");
        }
    }
}
