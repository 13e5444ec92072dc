/*
 * Request that binds the given mobile number, verified by the SMS captcha passed with it.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.mobilebind

import com.hjq.http.config.IRequestApi

/**
 * 绑定手机号（验证码事件 mobilelogin）
 */
class MobileBindApi(private val mobile: String, private val captcha: String) : IRequestApi {
    override fun getApi(): String = "api/user/bindmobile"
}
