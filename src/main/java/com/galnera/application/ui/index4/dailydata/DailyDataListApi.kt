/*
 * Request for one page of a day's income entries; setParameters sets day and page together and
 * returns this. Each Bean is one entry with a remark and a change value kept as text.
 */
package com.galnera.application.ui.index4.dailydata

import com.hjq.http.config.IRequestApi

/**
 * 某天（yyyy-M-d）的收益明细
 */
class DailyDataListApi : IRequestApi {
    override fun getApi(): String = "api/wallet/daily_log"

    private var day: String? = null
    private var page: Int? = null

    fun setParameters(day: String, page: Int): DailyDataListApi {
        this.day = day
        this.page = page
        return this
    }

    class Bean {
        var remark: String? = null
        var change_value: String? = null
    }
}
