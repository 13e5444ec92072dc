/*
 * Request to hide or show the user's location; setParameters stores the flag, which defaults to 0,
 * and returns this.
 */
package com.galnera.application.ui.index4.setting.yinsiset

import com.hjq.http.config.IRequestApi

/**
 * 隐藏位置：1 隐藏, 0 显示
 */
class HideAddressApi : IRequestApi {
    override fun getApi(): String = "api/user/hideaddress"

    private var is_hideaddress = 0

    fun setParameters(is_hideaddress: Int): HideAddressApi {
        this.is_hideaddress = is_hideaddress
        return this
    }
}
