package com.galnera.mylibrary.net.model

/** The server's answer envelope: code 1 is success, message says why otherwise. */
class HttpBaseData<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
