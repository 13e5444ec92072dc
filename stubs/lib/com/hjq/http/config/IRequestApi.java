// Stand-in for the EasyHttp library's request-api interface: names the path of a request.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path of the request, appended to the server set in EasyConfig. */
    String getApi();
}
