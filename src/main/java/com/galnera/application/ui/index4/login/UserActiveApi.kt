/*
 * Describes a request with no parameters, only an API path.
 */
package com.galnera.application.ui.index4.login

import com.hjq.http.config.IRequestApi

/**
 * 登录成功后上报活跃
 */
class UserActiveApi : IRequestApi {
    override fun getApi(): String = "api/user/active"
}
