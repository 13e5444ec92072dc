/*
 * Request for the balance-to-gold tiers; each Bean also has nullable customValue, checked and
 * editTextSelected fields, which start as empty, false and false.
 */
package com.galnera.application.ui.index4.exchange

import com.hjq.http.config.IRequestApi

/**
 * 余额兑换金币的档位；id -1 为自定义金额，money_to_gold 为每元可兑金币
 */
class ExchangeListApi : IRequestApi {
    override fun getApi(): String = "api/wallet/exchange_list"

    class Bean {
        var id = 0
        var money: String? = null
        var gold = 0
        var money_to_gold = 0
        var customValue: String? = ""
        var checked: Boolean? = false
        var editTextSelected: Boolean? = false
    }
}
