// Stand-in for the IM SDK's V2TIMFriendshipManager. There is no friend list or blacklist on the
// IM side here: adding a friend succeeds for any user while signed in, and a second add of the
// same user answers "already friends" (30539) as the service does.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.TUILogin;

import java.util.HashSet;
import java.util.Set;

public class V2TIMFriendshipManager {
    private final Set<String> friends = new HashSet<>();

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        boolean signedIn = TUILogin.isUserLogined();
        String userID = application == null ? null : application.getUserID();
        boolean added;
        synchronized (friends) {
            added = signedIn && userID != null && friends.add(userID);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (!signedIn) {
                callback.onError(6014, "not logged in");
            } else if (userID == null || userID.isEmpty()) {
                callback.onError(6017, "invalid userID");
            } else {
                callback.onSuccess(new V2TIMFriendOperationResult(userID, added ? 0 : 30539, added ? "OK" : "already friends"));
            }
        });
    }
}
