/*
 * Describes the one-pass login request; setParameters stores both tokens and returns this for
 * chaining. Both fields stay null until it is called.
 */
package com.galnera.application.ui.index4.login.api

import com.hjq.http.config.IRequestApi

/**
 * 一键登录：accessToken 与 token 都来自一键登录 SDK
 */
class OnePassLoginApi : IRequestApi {
    override fun getApi(): String = "api/user/onepass"

    private var accessToken: String? = null
    private var token: String? = null

    fun setParameters(accessToken: String, token: String): OnePassLoginApi {
        this.accessToken = accessToken
        this.token = token
        return this
    }
}
