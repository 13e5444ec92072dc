/*
 * Request that binds a WeChat account to the user by its openid.
 */
package com.galnera.application.ui.index4.setting.accountsecurity

import com.hjq.http.config.IRequestApi

/**
 * 绑定微信
 */
class WxBindApi(private val openid: String) : IRequestApi {
    override fun getApi(): String = "api/user/bindwechat"
}
