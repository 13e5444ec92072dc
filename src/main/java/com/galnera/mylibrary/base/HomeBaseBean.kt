package com.galnera.mylibrary.base

/** The server's answer envelope {code, message, data: [T]}, as the home and message screens read it. */
class HomeBaseBean<T> {
    var code = 0
    var message: String? = null
    var data: List<T>? = null
}
