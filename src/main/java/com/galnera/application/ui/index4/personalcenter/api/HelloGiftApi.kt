package com.galnera.application.ui.index4.personalcenter.api

import com.hjq.http.config.IRequestApi

/**
 * 送打招呼礼物；答 data = 礼物动画（SVGA）地址
 */
class HelloGiftApi : IRequestApi {
    override fun getApi(): String = "api/gift/hello"

    private var user_id: String? = null

    fun setParameters(user_id: String): HelloGiftApi {
        this.user_id = user_id
        return this
    }
}
