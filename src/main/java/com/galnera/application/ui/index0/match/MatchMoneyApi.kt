/*
 * Describes the balance request. Bean.gold stays zero unless the answer sets it.
 */
package com.galnera.application.ui.index0.match

import com.hjq.http.config.IRequestApi

/**
 * 自己的金币余额，data: Bean
 */
class MatchMoneyApi : IRequestApi {
    override fun getApi(): String = "api/user/money"

    class Bean {
        var gold = 0
    }
}
