/*
 * Charge request for api/chat/charge. setParameters stores user_id and returns the same request
 * for chaining; Bean is the reply.
 */
package com.tencent.qcloud.tuikit.tuichat.api

import com.hjq.http.config.IRequestApi

/**
 * 按条计费：给 user_id 发一条图片或视频消息的费用（扣自己的金币）；答 Bean{money: 对方得到的钻石}
 */
class TextChargingApi : IRequestApi {
    override fun getApi(): String = "api/chat/charge"

    private var user_id: String? = null

    fun setParameters(user_id: String?): TextChargingApi {
        this.user_id = user_id
        return this
    }

    class Bean {
        var money: String? = null
    }
}
