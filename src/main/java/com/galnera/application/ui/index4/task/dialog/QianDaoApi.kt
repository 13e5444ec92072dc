package com.galnera.application.ui.index4.task.dialog

import com.hjq.http.config.IRequestApi

/**
 * 签到，answers the coins won and the new running count
 */
class QianDaoApi : IRequestApi {
    override fun getApi(): String = "api/sign/sign"

    class Bean {
        var gold = 0
        var sign_times = 0
    }
}
