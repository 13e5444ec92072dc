/*
 * Request for one day's income summary: setParameters stores the day and returns this. In Bean,
 * profit and three incomes are Double, the other counts and times are Int, and all default to
 * zero.
 */
package com.galnera.application.ui.index4.dailydata

import com.hjq.http.config.IRequestApi

/**
 * 某天（yyyy-M-d）的收益汇总
 */
class DailyDataApi : IRequestApi {
    override fun getApi(): String = "api/wallet/daily"

    private var day: String? = null

    fun setParameters(day: String): DailyDataApi {
        this.day = day
        return this
    }

    class Bean {
        var today_profit = 0.0
        var today_time_income = 0.0
        var today_gift_income = 0.0
        var today_chat_income = 0.0
        var today_task_income = 0
        var today_time = 0
        var today_user_num = 0
        var today_chat_min = 0
        var today_chat_user_num = 0
    }
}
