/*
 * Request for binding or replacing a payout account; the five constructor values are its
 * parameters, filled once by PayAccountViewModel.bind.
 */
package com.galnera.application.ui.index4.setting.accountsecurity

import com.hjq.http.config.IRequestApi

/**
 * 绑定或更换提现账户（id 为空时新绑定）
 */
class PayAccountBindApi(
    private val type: String,
    private val id: String?,
    private val realname: String,
    private val banknumber: String,
    private val bankname: String
) : IRequestApi {
    override fun getApi(): String = "api/user/bindpayaccount"
}
