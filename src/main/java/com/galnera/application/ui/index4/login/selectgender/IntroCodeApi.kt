/*
 * Describes the invite code binding request; setParameters stores the code and returns this for
 * chaining into api().
 */
package com.galnera.application.ui.index4.login.selectgender

import com.hjq.http.config.IRequestApi

/**
 * 绑定邀请码（需登录）
 */
class IntroCodeApi : IRequestApi {
    override fun getApi(): String = "api/user/introcode"

    private var introcode: String? = null

    fun setParameters(introcode: String): IntroCodeApi {
        this.introcode = introcode
        return this
    }
}
