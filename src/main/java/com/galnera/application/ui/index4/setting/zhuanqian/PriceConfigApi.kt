/*
 * Request for the price tiers of each channel; every list defaults to empty, so a missing field
 * yields no choices instead of null.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import com.hjq.http.config.IRequestApi

/**
 * 可选价格档位；level 为需要的魅力等级（0 不限）
 */
class PriceConfigApi : IRequestApi {
    override fun getApi(): String = "api/user/price_config"

    class Bean {
        var text: MutableList<Item> = ArrayList()
        var audio: MutableList<Item> = ArrayList()
        var video: MutableList<Item> = ArrayList()
    }

    class Item {
        var price = 0
        var level = 0
    }
}
