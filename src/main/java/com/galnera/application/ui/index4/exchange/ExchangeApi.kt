/*
 * Request for converting balance into gold: setParameters sets the tier id and the money text
 * together and returns this; both stay null until it is called.
 */
package com.galnera.application.ui.index4.exchange

import com.hjq.http.config.IRequestApi

/**
 * 余额兑换金币：id 为档位（-1 时按 money 自定义金额）
 */
class ExchangeApi : IRequestApi {
    override fun getApi(): String = "api/wallet/money_to_gold"

    private var id: Int? = null
    private var money: String? = null

    fun setParameters(id: Int, money: String): ExchangeApi {
        this.id = id
        this.money = money
        return this
    }
}
