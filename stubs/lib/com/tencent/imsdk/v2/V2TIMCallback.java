// Stand-in for the IM SDK's V2TIMCallback (the IM SDK is not served by any registry).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
