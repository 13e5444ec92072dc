/*
 * Names the balance-tier endpoint. The Bean holds a display text, the nullable rate and the tiers,
 * and each tier carries the same local selection fields as the gold tiers.
 */
package com.galnera.application.ui.index4.wallet.shouyi

import com.hjq.http.config.IRequestApi

/**
 * 钻石兑换余额的档位；rate 为每元所需钻石，id -1 为自定义金额
 */
class ShouYiListApi : IRequestApi {
    override fun getApi(): String = "api/wallet/money_config"

    class Bean {
        var show: String? = null
        var rate: Double? = null
        var list: MutableList<ListBean>? = null

        class ListBean {
            var id = 0
            var money: String? = null
            var diamond: String? = null
            var customValue: String? = ""
            var checked: Boolean? = false
            var editTextSelected: Boolean? = false
        }
    }
}
