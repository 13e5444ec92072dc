package com.galnera.mylibrary.base

/** The server's answer envelope {code, message, data}, as the home and message screens read it. */
class HomeBaseBean<T> {
    var code = 0
    var message: String? = null
    var data: T? = null
}
