/*
 * Names the withdrawal-log endpoint, paged through setParameters. Each record parses into a Bean
 * with an integer status.
 */
package com.galnera.application.ui.index4.withdrawal

import com.hjq.http.config.IRequestApi

/**
 * 提现记录；status 0 待审核 1 通过 2 驳回
 */
class WithdrawalLogApi : IRequestApi {
    override fun getApi(): String = "api/wallet/withdraw_log"

    private var page: Int? = null

    fun setParameters(page: Int): WithdrawalLogApi {
        this.page = page
        return this
    }

    class Bean {
        var createtime: String? = null
        var title: String? = null
        var number: String? = null
        var status = 0
    }
}
