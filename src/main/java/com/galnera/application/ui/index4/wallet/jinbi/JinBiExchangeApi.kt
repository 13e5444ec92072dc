/*
 * Names the diamond-to-gold exchange endpoint. setParameters stores the tier id, type and custom
 * gold amount in one chained call.
 */
package com.galnera.application.ui.index4.wallet.jinbi

import com.hjq.http.config.IRequestApi

/**
 * 钻石兑换金币：id 档位（-1 时按 gold）
 */
class JinBiExchangeApi : IRequestApi {
    override fun getApi(): String = "api/wallet/diamond_to_gold"

    private var id: Int? = null
    private var type: String? = null
    private var gold: String? = null

    fun setParameters(id: Int, type: String, gold: String): JinBiExchangeApi {
        this.id = id
        this.type = type
        this.gold = gold
        return this
    }
}
