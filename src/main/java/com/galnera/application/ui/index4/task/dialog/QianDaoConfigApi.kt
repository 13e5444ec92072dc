/*
 * Names the check-in configuration endpoint and the Bean its answer is parsed into.
 * RequestDataListener writes each ListDTO's gold into the dialog's day cells and passes sign_times
 * and is_sign on.
 */
package com.galnera.application.ui.index4.task.dialog

import com.hjq.http.config.IRequestApi

/**
 * 签到配置：已连续签到天数、今天是否已签、七天的奖励
 */
class QianDaoConfigApi : IRequestApi {
    override fun getApi(): String = "api/sign/config"

    class Bean {
        var sign_times = 0
        var is_sign = 0
        var list: MutableList<ListDTO> = ArrayList()

        class ListDTO {
            var title = ""
            var gold = 0
            var next_day = ""
            var isChecked = false
        }
    }
}
