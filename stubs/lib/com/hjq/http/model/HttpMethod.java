// Stand-in for the EasyHttp library's HTTP method enum.
package com.hjq.http.model;

public enum HttpMethod {
    GET,
    POST
}
