/*
 * Names the wallet-info endpoint. Every amount in Bean is a nullable String, so any arithmetic
 * needs parsing first.
 */
package com.galnera.application.ui.index4.wallet

import com.hjq.http.config.IRequestApi

/**
 * 我的钱包：钻石（收益）与可提现余额
 */
class MyWalletApi : IRequestApi {
    override fun getApi(): String = "api/wallet/info"

    class Bean {
        var diamond: String? = null
        var money: String? = null
        var gold: String? = null
        /** the diamonds' worth in yuan */
        var rmb_money: String? = null
    }
}
