// Stand-in for the call engine (TUICallEngine): no media and no other device. A call is reported to the
// app's (stand-in) server (call/start, call/minute, call/end with the talk time, over the app's EasyHttp
// set-up), which charges it; the callee answers at once. The engine keeps the call's clock: each minute it asks the server to charge
// the next one. When the app's user pays and the gold has run out it posts LiveEventBus "call_no_money" (once
// until a minute is paid again, then "CALL_MONEY_RECHARGE_OK"); when the other side can no longer pay the
// call ends. The "beauty" user is the camera preview of the beauty settings: no server, no charge.
// Callbacks arrive on the main thread.
package com.tencent.qcloud.tuikit.tuicallengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingStatusManager;

import java.util.Map;

public class TUICallEngine {
    public static final long MINUTE_MS = 60_000;
    private static final TUICallEngine INSTANCE = new TUICallEngine();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable minute = this::nextMinute;
    private String callId;
    private long startedAt;
    private boolean noMoney;
    /** The server's answer to call/start: call_id, nickname, avatar, price, payer. */
    private JsonObject call;

    public static TUICallEngine createInstance(Context context) {
        return INSTANCE;
    }

    /** Calls userId; on success the call runs and its clock starts. */
    public void call(String userId, TUICallDefine.MediaType mediaType, TUICommonDefine.Callback callback) {
        stopClock();
        callId = null;
        noMoney = false;
        call = new JsonObject();
        if ("beauty".equals(userId)) {
            call.addProperty("nickname", "美颜");
            started(callback);
            return;
        }
        request("call/start", Map.of("to", userId, "type", mediaType == TUICallDefine.MediaType.Video ? "video" : "audio"),
                data -> {
                    call = data.getAsJsonObject();
                    callId = call.get("call_id").getAsString();
                    started(callback);
                }, callback);
    }

    private void started(TUICommonDefine.Callback callback) {
        startedAt = SystemClock.uptimeMillis();
        if (callId != null) main.postDelayed(minute, MINUTE_MS);
        callback.onSuccess();
    }

    /** The other user's name as the server gave it. */
    public String getPeerName() {
        return call == null || !call.has("nickname") ? "" : call.get("nickname").getAsString();
    }

    /** Seconds since the call started. */
    public long getDuration() {
        return callId == null && call == null ? 0 : (SystemClock.uptimeMillis() - startedAt) / 1000;
    }

    public void hangup(TUICommonDefine.Callback callback) {
        end(callback);
    }

    public void reject(TUICommonDefine.Callback callback) {
        end(callback);
    }

    private void end(TUICommonDefine.Callback callback) {
        stopClock();
        String id = callId;
        String duration = String.valueOf(getDuration());
        callId = null;
        call = null;
        if (id == null) {
            if (callback != null) main.post(callback::onSuccess);
            return;
        }
        request("call/end", Map.of("call_id", id, "duration", duration), data -> {
            if (callback != null) callback.onSuccess();
        }, callback);
    }

    public void stopClock() {
        main.removeCallbacks(minute);
    }

    private void nextMinute() {
        String id = callId;
        if (id == null) return;
        main.postDelayed(minute, MINUTE_MS);
        request("call/minute", Map.of("call_id", id), data -> {
            JsonObject o = data.getAsJsonObject();
            boolean paid = o.get("paid").getAsInt() == 1;
            if (paid && noMoney) {
                noMoney = false;
                LiveEventBus.get("CALL_MONEY_RECHARGE_OK").post("");
            } else if (!paid && o.get("payer_is_me").getAsInt() == 1) {
                if (!noMoney) LiveEventBus.get("call_no_money").post("");
                noMoney = true;
            } else if (!paid) {
                hangup(new TUICommonDefine.Callback() {
                    @Override
                    public void onSuccess() {
                        TUICallingStatusManager.sharedInstance(null).updateCallStatus(TUICallDefine.Status.None);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        onSuccess();
                    }
                });
            }
        }, null);
    }

    private interface Answer {
        void data(JsonElement data);
    }

    /** Posts the form (V2TIMMessageManager.post: with the global params and headers); the envelope's data or its message, on the main thread. */
    private void request(String path, Map<String, String> form, Answer answer, TUICommonDefine.Callback callback) {
        new Thread(() -> {
            try {
                JsonElement data = V2TIMMessageManager.post(path, form);
                main.post(() -> answer.data(data));
            } catch (Exception e) {
                String message = String.valueOf(e.getMessage());
                if (callback != null) main.post(() -> callback.onError(-1, message));
            }
        }, "call-" + path).start();
    }
}
