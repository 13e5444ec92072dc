package com.galnera.mylibrary.http.model

/** The server's answer envelope {code, message, data}; code 1 is success. */
class HttpData<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
