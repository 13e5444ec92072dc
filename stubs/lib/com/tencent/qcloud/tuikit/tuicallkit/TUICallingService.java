// Stand-in for the call kit's TUICallingService, reached through TUICore.callService("TUICallingService",
// "call", {userIDs, type audio|video}): starts the call through the engine and, once it runs, opens the call
// screen (the app's BaseCallActivity) with the call view and the other user; a call the server refuses shows
// its message.
package com.tencent.qcloud.tuikit.tuicallkit;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingStatusManager;
import com.tencent.qcloud.tuikit.tuicallkit.view.root.BaseCallView;

import java.util.List;
import java.util.Map;

public final class TUICallingService {
    private TUICallingService() {
    }

    public static Object onCall(String method, Map<String, Object> param) {
        if (!"call".equals(method) || param == null) return null;
        Object ids = param.get("userIDs");
        Object first = ids instanceof Object[] && ((Object[]) ids).length > 0 ? ((Object[]) ids)[0]
                : ids instanceof List && !((List<?>) ids).isEmpty() ? ((List<?>) ids).get(0) : null;
        if (first == null) return null;
        String userId = first.toString();
        TUICallDefine.MediaType type = "video".equals(param.get("type")) ? TUICallDefine.MediaType.Video : TUICallDefine.MediaType.Audio;
        Context context = Utils.getApp();
        TUICallEngine engine = TUICallEngine.createInstance(context);
        engine.call(userId, type, new TUICommonDefine.Callback() {
            @Override
            public void onSuccess() {
                CallingUserModel user = new CallingUserModel();
                user.userId = userId;
                user.userName = engine.getPeerName();
                // The call screen opens already in the Accept state, with no Waiting step. The
                // kit's call screen waits and rings there until the callee answers.
                TUICallingStatusManager.sharedInstance(context).updateCallStatus(TUICallDefine.Status.Accept);
                BaseCallActivity.updateBaseView(new BaseCallView(context, user.userName, type), user);
                context.startActivity(new Intent(context, BaseCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
        return null;
    }
}
