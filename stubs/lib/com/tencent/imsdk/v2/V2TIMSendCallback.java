// Stand-in for the IM SDK's V2TIMSendCallback: a send's result, with upload progress (none here).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    default void onProgress(int progress) {
    }
}
