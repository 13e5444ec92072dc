/*
 * Describes the gift list request; its Bean carries the gold balance and the gift rows.
 */
package com.galnera.application.ui.index4.gift

import com.hjq.http.config.IRequestApi

/**
 * 礼物列表和自己的金币余额
 */
class GiftListApi : IRequestApi {
    override fun getApi(): String = "api/gift/list"

    class Bean {
        var gold = 0
        var list: MutableList<GiftBean> = mutableListOf()
    }
}
