/*
 * Describes the paged balance-record request. setParameters stores the page and returns the same
 * object for chaining, and Bean is one record of the answer.
 */
package com.galnera.application.ui.index4.moneyhistory

import com.hjq.http.config.IRequestApi

/**
 * 余额收支记录
 */
class MoneyHistoryApi : IRequestApi {
    override fun getApi(): String = "api/wallet/money_log"

    private var page: Int? = null

    fun setParameters(page: Int): MoneyHistoryApi {
        this.page = page
        return this
    }

    class Bean {
        var createtime: String? = null
        var change_value: String? = null
        var log_text: String? = null
    }
}
