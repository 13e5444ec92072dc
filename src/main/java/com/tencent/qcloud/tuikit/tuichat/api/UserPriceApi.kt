/*
 * Price query for api/user/price, keyed by the other user's user_id. setParameters returns the
 * same request for chaining, and Bean is the reply.
 */
package com.tencent.qcloud.tuikit.tuichat.api

import com.hjq.http.config.IRequestApi

/**
 * 通话前查询：自己的金币余额与对方的语音/视频价格
 */
class UserPriceApi : IRequestApi {
    override fun getApi(): String = "api/user/price"

    private var user_id: String? = null

    fun setParameters(user_id: String): UserPriceApi {
        this.user_id = user_id
        return this
    }

    class Bean {
        /** 自己的金币余额 */
        var gold = 0
        /** 对方每分钟价格（金币） */
        var voice_price = 0.0
        /**
         * The video counterpart of voice_price.
         */
        var video_price = 0.0
        /** VIP 折后价格 */
        var voice_price_vip = 0.0
        var video_price_vip = 0.0
        /** VIP 折扣，如 "8" 即8折 */
        var vip_chat_discount = ""
        /**
         * The video counterpart of vip_chat_discount, given as text in the same form.
         */
        var vip_video_discount = ""
        /** 对方是否客服(1 是) */
        var is_kefu = 0
    }
}
