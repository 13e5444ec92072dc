package com.galnera.application.ui.index4.setting.accountsecurity

import com.hjq.http.config.IRequestApi

/**
 * 提现账户信息：type "alipay" 支付宝, "bank" 银行卡（未绑定时 data 为空）
 */
class PayAccountApi(private val type: String) : IRequestApi {
    override fun getApi(): String = "api/user/payaccount"

    class Bean {
        var id: String? = null
        var realname: String? = null
        /** 支付宝账号 / 银行卡号 */
        var banknumber: String? = null
        /** 支付宝为身份证号，银行卡为银行名称 */
        var bankname: String? = null
    }
}
