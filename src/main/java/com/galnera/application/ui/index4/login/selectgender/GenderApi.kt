/*
 * Describes the gender request; setParameters stores the gender and returns this, so the call
 * chains into api().
 */
package com.galnera.application.ui.index4.login.selectgender

import com.hjq.http.config.IRequestApi

/**
 * 设置性别（需登录），gender: 1 男 / 0 女
 */
class GenderApi : IRequestApi {
    override fun getApi(): String = "api/user/gender"

    private var gender: Int? = null

    fun setParameters(gender: Int): GenderApi {
        this.gender = gender
        return this
    }
}
