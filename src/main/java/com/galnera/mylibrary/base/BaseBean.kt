package com.galnera.mylibrary.base

/** The server's answer envelope {code, message, data}; code 1 is success. */
class BaseBean<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
