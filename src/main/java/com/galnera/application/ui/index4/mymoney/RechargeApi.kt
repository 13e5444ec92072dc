package com.galnera.application.ui.index4.mymoney

import com.hjq.http.config.IRequestApi

/**
 * 充值下单：id 为套餐（-1 时按 money 自定义金额），pay_type wechat|alipay。
 * The answer carries either an Alipay order string or the address of the server's pay page.
 */
class RechargeApi : IRequestApi {
    override fun getApi(): String = "api/pay/recharge"

    private var id: Int? = null
    private var pay_type: String? = null
    private var money: String? = null

    fun setParameters(id: Int, pay_type: String, money: String): RechargeApi {
        this.id = id
        this.pay_type = pay_type
        this.money = money
        return this
    }

    class Bean {
        var order_info: String? = null
        var url: String? = null
    }
}
