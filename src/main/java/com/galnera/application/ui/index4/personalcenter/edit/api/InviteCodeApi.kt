/*
 * Posts an invite code to api/user/introcode; setParameters stores it in introcode, the field
 * EasyHttp sends, and returns the instance for chaining.
 */
package com.galnera.application.ui.index4.personalcenter.edit.api

import com.hjq.http.config.IRequestApi

/**
 * 填写邀请码（需登录）
 */
class InviteCodeApi : IRequestApi {
    override fun getApi(): String = "api/user/introcode"

    private var introcode: String? = null

    fun setParameters(introcode: String): InviteCodeApi {
        this.introcode = introcode
        return this
    }
}
