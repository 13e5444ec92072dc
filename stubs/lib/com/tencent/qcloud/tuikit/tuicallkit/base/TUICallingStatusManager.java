// Stand-in for the call kit's TUICallingStatusManager: the state of the call; back to None the call is
// over, its clock stops and the call screen closes.
package com.tencent.qcloud.tuikit.tuicallkit.base;

import android.content.Context;

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;

public class TUICallingStatusManager {
    private static final TUICallingStatusManager INSTANCE = new TUICallingStatusManager();

    public static TUICallingStatusManager sharedInstance(Context context) {
        return INSTANCE;
    }

    public void updateCallStatus(TUICallDefine.Status status) {
        if (status == TUICallDefine.Status.None) {
            TUICallEngine.createInstance(null).stopClock();
            BaseCallActivity.finishActivity();
        }
    }
}
