/*
 * Names the diamond-to-balance exchange endpoint. setParameters stores the tier id, scene type and
 * custom money amount in one chained call.
 */
package com.galnera.application.ui.index4.wallet.shouyi

import com.hjq.http.config.IRequestApi

/**
 * 钻石兑换余额：id 档位（-1 时按 money），type 兑换场景
 */
class ShouYiExchangeApi : IRequestApi {
    override fun getApi(): String = "api/wallet/diamond_to_money"

    private var id: Int? = null
    private var type: String? = null
    private var money: String? = null

    fun setParameters(id: Int, type: String, money: String): ShouYiExchangeApi {
        this.id = id
        this.type = type
        this.money = money
        return this
    }
}
