// Stand-in for the chat UI kit core's IM sign-in. Any non-empty userId and userSig sign in (no IM
// service checks the signature here); the signed-in user is kept until logout. Callbacks arrive
// on the main thread.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public final class TUILogin {

    private static volatile String sLoginUser;

    private TUILogin() {
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        boolean valid = userId != null && !userId.isEmpty() && userSig != null && !userSig.isEmpty();
        if (valid) {
            sLoginUser = userId;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (valid) {
                callback.onSuccess();
            } else {
                callback.onError(-1, "userId or userSig is empty");
            }
        });
    }

    public static void logout(TUICallback callback) {
        sLoginUser = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }

    /** The signed-in user's id; null when nobody is signed in. */
    public static String getLoginUser() {
        return sLoginUser;
    }

    public static boolean isUserLogined() {
        return sLoginUser != null;
    }
}
