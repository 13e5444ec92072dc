// Stand-in for the chat UI kit core's ToastUtil: a short toast on the main thread.
package com.tencent.qcloud.tuicore.util;

import com.blankj.utilcode.util.ToastUtils;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void toastShortMessage(String message) {
        ToastUtils.showShort(message);
    }
}
