/*
 * Names the withdrawal-request endpoint. setParameters stores the tier id, payout type and custom
 * money amount in one chained call.
 */
package com.galnera.application.ui.index4.withdrawal

import com.hjq.http.config.IRequestApi

/**
 * 申请提现：id 档位（-1 时按 money），type 1 支付宝 2 银行卡
 */
class WithdrawalApi : IRequestApi {
    override fun getApi(): String = "api/wallet/withdraw"

    private var id: Int? = null
    private var type: String? = null
    private var money: String? = null

    fun setParameters(id: Int, type: String, money: String): WithdrawalApi {
        this.id = id
        this.type = type
        this.money = money
        return this
    }
}
