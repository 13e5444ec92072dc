// Stand-in for the call kit's TUICommonDefine: the callback its engine answers through.
package com.tencent.qcloud.tuikit;

public class TUICommonDefine {
    public interface Callback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }
}
