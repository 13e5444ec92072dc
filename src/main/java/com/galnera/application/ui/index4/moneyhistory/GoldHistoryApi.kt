/*
 * Describes one page of the gold log request; setParameters stores the record type and the page
 * and returns this for chaining. Both fields stay null until it is called.
 */
package com.galnera.application.ui.index4.moneyhistory

import com.hjq.http.config.IRequestApi

/**
 * 金币收支记录；type 为记录种类（0 全部，19 余额兑换金币），answers MoneyHistoryApi.Bean rows
 */
class GoldHistoryApi : IRequestApi {
    override fun getApi(): String = "api/wallet/gold_log"

    private var type: Int? = null
    private var page: Int? = null

    fun setParameters(type: Int, page: Int): GoldHistoryApi {
        this.type = type
        this.page = page
        return this
    }
}
