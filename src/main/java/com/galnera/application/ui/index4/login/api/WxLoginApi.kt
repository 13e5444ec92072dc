/*
 * Describes the WeChat login request; setParameters stores the openid and returns this for
 * chaining.
 */
package com.galnera.application.ui.index4.login.api

import com.hjq.http.config.IRequestApi

/**
 * 微信登录
 */
class WxLoginApi : IRequestApi {
    override fun getApi(): String = "api/user/third"

    private var openid: String? = null

    fun setParameters(openid: String): WxLoginApi {
        this.openid = openid
        return this
    }
}
