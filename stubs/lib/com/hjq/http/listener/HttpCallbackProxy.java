// Stand-in for the EasyHttp library's newer forwarding listener (the successor of HttpCallback):
// start, failure and end go to the wrapped listener as well as to this one.
package com.hjq.http.listener;

public class HttpCallbackProxy<T> extends HttpCallback<T> {

    @SuppressWarnings("rawtypes")
    public HttpCallbackProxy(OnHttpListener listener) {
        super(listener);
    }
}
