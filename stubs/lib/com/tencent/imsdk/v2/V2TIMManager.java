// Stand-in for the IM SDK's V2TIMManager: keeps the signed-in user's own profile in this process
// and hands out the message and friendship managers (see V2TIMMessageManager).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.TUILogin;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private V2TIMUserFullInfo selfInfo = new V2TIMUserFullInfo();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /** Needs a signed-in user, as the real service does. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        boolean signedIn = TUILogin.isUserLogined();
        if (signedIn) selfInfo = info;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (signedIn) callback.onSuccess(); else callback.onError(6014, "not logged in");
        });
    }

    public V2TIMUserFullInfo getSelfInfo() {
        return selfInfo;
    }
}
