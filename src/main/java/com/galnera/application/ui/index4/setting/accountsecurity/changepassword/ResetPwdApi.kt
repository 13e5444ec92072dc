/*
 * Holds the reset-password request; setParameters fills mobile, SMS captcha and new password and
 * returns the same instance so it can go straight into EasyHttp's api call.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.changepassword

import com.hjq.http.config.IRequestApi

/**
 * 用短信验证码（event = resetpwd）重置密码
 */
class ResetPwdApi : IRequestApi {
    override fun getApi(): String = "api/user/resetpwd"

    private var mobile: String? = null
    private var captcha: String? = null
    private var newpassword: String? = null

    fun setParameters(mobile: String, captcha: String, newpassword: String): ResetPwdApi {
        this.mobile = mobile
        this.captcha = captcha
        this.newpassword = newpassword
        return this
    }
}
