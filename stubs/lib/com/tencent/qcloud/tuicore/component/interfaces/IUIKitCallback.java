// Stand-in for the chat UI kit core's IUIKitCallback: the answer of a kit operation (send, load).
package com.tencent.qcloud.tuicore.component.interfaces;

public abstract class IUIKitCallback<T> {
    public void onSuccess(T data) {
    }

    public void onError(String module, int errCode, String errMsg) {
    }
}
