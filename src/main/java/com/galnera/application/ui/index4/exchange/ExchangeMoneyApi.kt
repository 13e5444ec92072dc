/*
 * Request for converting diamonds into balance; setParameters stores the diamond count as text and
 * returns this.
 */
package com.galnera.application.ui.index4.exchange

import com.hjq.http.config.IRequestApi

/**
 * 钻石兑换余额：jewel 为钻石数
 */
class ExchangeMoneyApi : IRequestApi {
    override fun getApi(): String = "api/wallet/jewel_to_money"

    private var jewel: String? = null

    fun setParameters(jewel: String): ExchangeMoneyApi {
        this.jewel = jewel
        return this
    }
}
