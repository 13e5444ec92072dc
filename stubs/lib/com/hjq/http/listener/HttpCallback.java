// Stand-in for the EasyHttp library's forwarding listener: onStart, onFail and onEnd go to the
// wrapped listener (then to this one's onHttpStart, onHttpFail, onHttpEnd); a result goes to
// onSucceed, which hands on to onHttpSuccess unless overridden.
package com.hjq.http.listener;

import okhttp3.Call;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
        onHttpStart(call);
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
        onHttpFail(e);
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
        onHttpEnd(call);
    }
}
