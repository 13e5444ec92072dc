// Stand-in for the IM SDK's V2TIMMessageManager, over the app's own (stand-in) server instead of
// the IM service: sendMessage posts im/send (form: to, type text|custom|sound|image|video, text, data,
// desc, cloud (the app's charge label); the
// global token header and params go along), and while a user is signed in and a listener is
// registered a background thread posts im/poll about once a second and hands each new message to
// the advanced-message listeners on the main thread; getC2CHistoryMessageList posts im/history.
// Callbacks arrive on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.tencent.qcloud.tuicore.TUILogin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class V2TIMMessageManager {
    private static final String TAG = "V2TIMMessageManager";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private Thread poller;

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    /**
     * The extension is dropped here, unlike the IM SDK, which keeps it with the description for
     * offline push; only the description goes on, as the form's desc.
     */
    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = createCustomMessage(data);
        message.description = description;
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.path = imagePath;
        return message;
    }

    /** duration in seconds; the snapshot is not sent here. */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        // The type and duration are dropped as well, unlike the IM SDK's video element, which
        // keeps them: only the file path goes on, as the form's data.
        V2TIMMessage message = newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        message.path = videoFilePath;
        return message;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    private static V2TIMMessage newMessage(int elemType) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = elemType;
        message.self = true;
        message.sender = TUILogin.getLoginUser();
        message.timestamp = System.currentTimeMillis() / 1000;
        return message;
    }

    /**
     * Sends a one-to-one message to receiver (groups, priority, online-only and push info are not
     * served here). Returns the message's id once known: null, as the id comes with the answer.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        if (!TUILogin.isUserLogined()) {
            main.post(() -> { if (callback != null) callback.onError(6014, "not logged in"); });
            return null;
        }
        if (message == null || receiver == null || receiver.isEmpty()) {
            main.post(() -> { if (callback != null) callback.onError(6017, "invalid message or receiver"); });
            return null;
        }
        message.userID = receiver;
        Map<String, String> form = new HashMap<>();
        form.put("to", receiver);
        switch (message.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                form.put("type", "custom");
                form.put("data", message.customElem.getData() == null ? ""
                        : new String(message.customElem.getData(), StandardCharsets.UTF_8));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                form.put("type", message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? "image" : "video");
                // The local path itself is sent, unlike the IM SDK, which uploads the file first;
                // the receiver gets this same path back as the message's data.
                form.put("data", message.path == null ? "" : message.path);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                form.put("type", "sound");
                // The sound file is not uploaded either: its path goes as data and its duration as
                // text, which fromJson reads back with Integer.parseInt.
                form.put("data", message.soundElem.getPath() == null ? "" : message.soundElem.getPath());
                form.put("text", String.valueOf(message.soundElem.getDuration()));
                break;
            default:
                form.put("type", "text");
                form.put("text", message.textElem == null || message.textElem.getText() == null ? "" : message.textElem.getText());
        }
        if (message.description != null) form.put("desc", message.description);
        if (message.cloudCustomData != null) form.put("cloud", message.cloudCustomData);
        new Thread(() -> {
            try {
                JsonElement data = post("im/send", form);
                if (data != null && data.isJsonObject()) {
                    JsonObject o = data.getAsJsonObject();
                    if (o.has("msgID")) message.msgID = o.get("msgID").getAsString();
                    if (o.has("timestamp")) message.timestamp = o.get("timestamp").getAsLong();
                }
                main.post(() -> { if (callback != null) callback.onSuccess(message); });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onError(-1, e.getMessage()); });
            }
        }, "im-send").start();
        return null;
    }

    /** Only this device's copy would go: the stand-in keeps none, so it answers success. */
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        main.post(() -> { if (callback != null) callback.onSuccess(); });
    }

    /**
     * The messages exchanged with userID, oldest first (the server's im/history: the latest count;
     * lastMsg, the paging anchor, is not served here).
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        Map<String, String> form = new HashMap<>();
        form.put("user_id", userID);
        form.put("count", String.valueOf(count));
        new Thread(() -> {
            try {
                JsonElement data = post("im/history", form);
                List<V2TIMMessage> list = new java.util.ArrayList<>();
                if (data != null && data.isJsonArray()) {
                    for (JsonElement e : data.getAsJsonArray()) list.add(fromJson(e.getAsJsonObject()));
                }
                main.post(() -> { if (callback != null) callback.onSuccess(list); });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onError(-1, e.getMessage()); });
            }
        }, "im-history").start();
    }

    /**
     * Adding a listener also starts the single im/poll thread, which the IM SDK does not need, as
     * it gets messages pushed over its own connection; removing every listener only makes the
     * thread skip its rounds and does not end it.
     */
    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        synchronized (this) {
            if (poller == null) {
                poller = new Thread(this::pollLoop, "im-poll");
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    private void pollLoop() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (!TUILogin.isUserLogined() || listeners.isEmpty()) continue;
            try {
                JsonElement data = post("im/poll", new HashMap<>());
                if (data == null || !data.isJsonArray()) continue;
                JsonArray array = data.getAsJsonArray();
                for (JsonElement e : array) {
                    if (!e.isJsonObject()) continue;
                    V2TIMMessage message = fromJson(e.getAsJsonObject());
                    main.post(() -> {
                        for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(message);
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "im/poll failed: " + e.getMessage());
            }
        }
    }

    static V2TIMMessage fromJson(JsonObject o) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = str(o, "msgID");
        m.sender = str(o, "from");
        String self = TUILogin.getLoginUser();
        m.self = m.sender != null && m.sender.equals(self);
        m.userID = m.self ? str(o, "to") : m.sender;
        m.nickName = str(o, "nickName");
        m.faceUrl = str(o, "faceUrl");
        m.timestamp = o.has("timestamp") && !o.get("timestamp").isJsonNull() ? o.get("timestamp").getAsLong() : 0;
        String type = str(o, "type");
        String text = str(o, "text");
        String data = str(o, "data");
        m.description = str(o, "desc");
        m.cloudCustomData = str(o, "cloud");
        if ("image".equals(type) || "video".equals(type)) {
            m.elemType = "image".equals(type) ? V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE : V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
            m.path = data;
        } else if ("custom".equals(type)) {
            m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
            m.customElem = new V2TIMCustomElem(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        } else if ("sound".equals(type)) {
            m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
            int duration = 0;
            try {
                duration = Integer.parseInt(text);
            } catch (Exception ignored) {
            }
            m.soundElem = new V2TIMSoundElem(data, duration);
        } else {
            m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
            m.textElem = new V2TIMTextElem(text);
        }
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Posts the form (plus the global params) with the global headers; answers the envelope's data. */
    public static JsonElement post(String path, Map<String, String> form) throws Exception {
        EasyConfig config = EasyConfig.getInstance();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) body.add(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            if (!form.containsKey(e.getKey())) body.add(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(config.getServer() + path).post(body.build());
        for (Map.Entry<String, String> e : config.getHeaders().entrySet()) request.header(e.getKey(), e.getValue());
        try (Response response = config.getClient().newCall(request.build()).execute()) {
            ResponseBody rb = response.body();
            String text = rb == null ? "" : rb.string();
            JsonElement answer = JsonParser.parseString(text);
            if (answer.isJsonArray()) return answer;
            JsonObject envelope = answer.getAsJsonObject();
            if (envelope.has("code") && envelope.get("code").getAsInt() != 1) {
                throw new Exception(envelope.has("message") ? envelope.get("message").getAsString() : "im error");
            }
            return envelope.get("data");
        }
    }
}
