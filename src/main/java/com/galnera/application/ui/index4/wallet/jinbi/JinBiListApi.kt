/*
 * Names the gold-tier endpoint. Each ListBean adds customValue, checked and editTextSelected
 * beside the server fields, with defaults "", false and false when the answer omits them.
 */
package com.galnera.application.ui.index4.wallet.jinbi

import com.hjq.http.config.IRequestApi

/**
 * 钻石兑换金币的档位，id -1 为自定义数量
 */
class JinBiListApi : IRequestApi {
    override fun getApi(): String = "api/wallet/gold_config"

    class Bean {
        var list: MutableList<ListBean>? = null

        class ListBean {
            var id = 0
            var gold: String? = null
            var diamond: String? = null
            var customValue: String? = ""
            var checked: Boolean? = false
            var editTextSelected: Boolean? = false
        }
    }
}
