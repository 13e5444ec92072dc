/*
 * Request for the diamond exchange rate; it takes no parameters, and its Bean returns the rate as
 * text.
 */
package com.galnera.application.ui.index4.exchange

import com.hjq.http.config.IRequestApi

/**
 * 兑换比例：jewel_to_money 为每颗钻石可兑的元
 */
class ExchangeConfigApi : IRequestApi {
    override fun getApi(): String = "api/wallet/exchange_config"

    class Bean {
        var jewel_to_money: String? = null
    }
}
