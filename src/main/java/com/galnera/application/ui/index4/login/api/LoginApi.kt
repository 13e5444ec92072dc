/*
 * Describes the mobile login request; setParameters stores the number and the code and returns
 * this, so the call chains into api().
 */
package com.galnera.application.ui.index4.login.api

import com.hjq.http.config.IRequestApi

/**
 * 手机号 + 短信验证码登录
 */
class LoginApi : IRequestApi {
    override fun getApi(): String = "api/user/mobilelogin"

    private var mobile: String? = null
    private var captcha: String? = null

    fun setParameters(mobile: String, captcha: String): LoginApi {
        this.mobile = mobile
        this.captcha = captcha
        return this
    }
}
