/*
 * Describes the hello-gift post for one user. Set the target with setParameters before sending.
 * HttpData declares code, so it receives the whole envelope, with the animation address in data.
 */
package com.galnera.application.ui.index0.api

import com.hjq.http.config.IRequestApi

/**
 * 打招呼（送招呼礼物，扣金币；余额不足时失败，message 说明原因），data = 礼物动画（SVGA）地址
 */
class HelloGiftApi : IRequestApi {
    override fun getApi(): String = "api/gift/hello"

    private var user_id: String? = null

    fun setParameters(user_id: String): HelloGiftApi {
        this.user_id = user_id
        return this
    }

    class HttpData {
        var code = 0
        var message: String? = null
        var data: String? = null
    }
}
