// Stand-in for the EasyHttp library's request listener. All callbacks arrive on the main thread.
// Both generations of its callback names are served: the requests call onStart, onSucceed, onFail
// and onEnd, which by default hand on to onHttpStart, onHttpSuccess, onHttpFail and onHttpEnd.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onStart(Call call) {
        onHttpStart(call);
    }

    default void onSucceed(T result) {
        onHttpSuccess(result);
    }

    default void onFail(Exception e) {
        onHttpFail(e);
    }

    default void onEnd(Call call) {
        onHttpEnd(call);
    }

    default void onHttpStart(Call call) {
    }

    default void onHttpSuccess(T result) {
    }

    default void onHttpFail(Throwable e) {
    }

    default void onHttpEnd(Call call) {
    }
}
