/*
 * Describes the request for the gold balance and the recharge packages, which takes no parameters.
 * Bean holds gold, money_to_gold and the package list. Each GoldconfigDTO also carries screen
 * state: customValue and the isChecked and isEditTextSelected flags.
 */
package com.galnera.application.ui.index4.mymoney

import com.hjq.http.config.IRequestApi

/**
 * 我的余额：金币数与充值套餐（id -1 为自定义金额）
 */
class MyMoneyApi : IRequestApi {
    override fun getApi(): String = "api/pay/goldconfig"

    class Bean {
        var gold: String? = null
        var money_to_gold: String? = null
        var goldconfig: MutableList<GoldconfigDTO> = ArrayList()

        class GoldconfigDTO {
            var id = 0
            var is_default = 0
            var title: String? = null
            var gold: String? = null
            var vip_gold = 0
            var money: String? = null
            var customValue: String? = ""
            var customGame: String? = null
            var isChecked: Boolean? = false
            var isEditTextSelected: Boolean? = false
        }
    }
}
