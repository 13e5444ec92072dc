/*
 * Request that saves one price; setParameters sets type and price as strings and returns this for
 * chaining into EasyHttp.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import com.hjq.http.config.IRequestApi

/**
 * 设置价格：type chat|voice|video|wx
 */
class SetPriceApi : IRequestApi {
    override fun getApi(): String = "api/user/set_price"

    private var type: String? = null
    private var price: String? = null

    fun setParameters(type: String, price: String): SetPriceApi {
        this.type = type
        this.price = price
        return this
    }
}
