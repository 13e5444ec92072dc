/*
 * Describes the gift send request. setParameters fills the private fields and returns the same
 * instance, so it can be passed straight to api(). Every field stays null until setParameters
 * runs, and only dt_id may still be null afterwards.
 */
package com.galnera.application.ui.index4.gift

import com.hjq.http.config.IRequestApi

/**
 * 送礼：type 1 送给动态(dt_id)，2 聊天/通话中送给对方；扣金币，data: Bean
 */
class SendGiftApi : IRequestApi {
    override fun getApi(): String = "api/gift/send"

    private var to_user_id: String? = null
    private var gift_id: Int? = null
    private var num: Int? = null
    private var type: Int? = null
    private var dt_id: String? = null

    fun setParameters(to_user_id: String, gift_id: Int, num: Int, type: Int, dt_id: String?): SendGiftApi {
        this.to_user_id = to_user_id
        this.gift_id = gift_id
        this.num = num
        this.type = type
        this.dt_id = dt_id
        return this
    }

    /** 送礼后剩余的金币 */
    class Bean {
        var gold = 0
    }
}
