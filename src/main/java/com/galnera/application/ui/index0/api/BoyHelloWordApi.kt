/*
 * Describes the greeting-text request. HttpData declares code, so the app's response handler
 * returns it whole, with the greetings under data.
 */
package com.galnera.application.ui.index0.api

import com.hjq.http.config.IRequestApi

/**
 * 男用户一键搭讪的招呼语，data: [Bean]
 */
class BoyHelloWordApi : IRequestApi {
    override fun getApi(): String = "api/index/hello_word"

    class HttpData {
        var code = 0
        var message: String? = null
        var data: MutableList<Bean>? = null
    }

    class Bean {
        var message: String? = null
    }
}
