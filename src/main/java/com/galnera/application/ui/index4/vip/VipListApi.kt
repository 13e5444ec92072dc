/*
 * Names the VIP configuration endpoint. Its Bean carries the expiry time and the plans, and each
 * plan's checked starts false unless the answer supplies it.
 */
package com.galnera.application.ui.index4.vip

import com.hjq.http.config.IRequestApi

/**
 * 会员套餐与到期时间（秒，"0" 为未开通）
 */
class VipListApi : IRequestApi {
    override fun getApi(): String = "api/vip/config"

    class Bean {
        var vip_endtime: String? = null
        var vipconfig: MutableList<VipconfigDTO> = ArrayList()

        class VipconfigDTO {
            var id = 0
            var title: String? = null
            var info: String? = null
            var money: String? = null
            var gold_num = 0
            var diff_price: String? = null
            var checked: Boolean? = false
        }
    }
}
