// Stand-in for the IM SDK's V2TIMFriendshipManager: adding a friend goes to the stand-in server's
// im/friend, which answers the service's result codes: 0 added, 30539 already friends, 30515 the
// asker has blocked the user, 30525 the user has blocked the asker.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.HashMap;
import java.util.Map;

public class V2TIMFriendshipManager {

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String userID = application == null ? null : application.getUserID();
        if (!TUILogin.isUserLogined()) {
            main.post(() -> { if (callback != null) callback.onError(6014, "not logged in"); });
            return;
        }
        if (userID == null || userID.isEmpty()) {
            main.post(() -> { if (callback != null) callback.onError(6017, "invalid userID"); });
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("to", userID);
        new Thread(() -> {
            try {
                JsonElement data = V2TIMMessageManager.post("im/friend", form);
                int code = data.getAsJsonObject().get("resultCode").getAsInt();
                String info = data.getAsJsonObject().get("resultInfo").getAsString();
                main.post(() -> { if (callback != null) callback.onSuccess(new V2TIMFriendOperationResult(userID, code, info)); });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onError(-1, e.getMessage()); });
            }
        }, "im-friend").start();
    }
}
