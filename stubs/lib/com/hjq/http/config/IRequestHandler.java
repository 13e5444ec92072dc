// Stand-in for the EasyHttp library's request handler: turns an answer into the listener's type.
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Called on a network thread with the server's answer; the returned object goes to
     * OnHttpListener.onSucceed. A thrown exception goes through requestFail to onFail.
     * type is the listener's type argument (Object when it can't be told).
     */
    Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception;

    /** Lets the handler replace the exception that onFail will receive. */
    default Exception requestFail(IRequestApi api, Exception e) {
        return e;
    }
}
