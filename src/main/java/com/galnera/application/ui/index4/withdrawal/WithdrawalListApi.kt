/*
 * Names the withdrawal-tier endpoint. withdrawal_rate defaults to 0.0 and list to an empty list,
 * so missing fields give those values instead of null.
 */
package com.galnera.application.ui.index4.withdrawal

import com.hjq.http.config.IRequestApi

/**
 * 提现档位；withdrawal_rate 为手续费百分比，id -1 为自定义金额
 */
class WithdrawalListApi : IRequestApi {
    override fun getApi(): String = "api/wallet/withdraw_config"

    class Bean {
        var show: String? = null
        var withdrawal_rate = 0.0
        var list: MutableList<ListBean> = ArrayList()

        class ListBean {
            var id = 0
            var money: String? = null
            var real_money: String? = null
            var type = 0
            var customValue: String? = ""
            var checked: Boolean? = false
            var editTextSelected: Boolean? = false
        }
    }
}
