/*
 * Describes the account login request; setParameters stores account and password and returns this,
 * so the call chains into api().
 */
package com.galnera.application.ui.index4.login.api

import com.hjq.http.config.IRequestApi

/**
 * 账号 + 密码登录
 */
class PwdLoginApi : IRequestApi {
    override fun getApi(): String = "api/user/login"

    private var account: String? = null
    private var password: String? = null

    fun setParameters(account: String, password: String): PwdLoginApi {
        this.account = account
        this.password = password
        return this
    }
}
