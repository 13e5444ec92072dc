package com.galnera.application.ui.index4.vip

import com.hjq.http.config.IRequestApi

/**
 * 开通会员下单：rc_id 套餐，pay_type alipay|wechat；type/user_id 为下单场景（聊天中开通时带对方 id）。
 * Answers like RechargeApi: an Alipay order string or the server's pay page.
 */
class VipPayApi : IRequestApi {
    override fun getApi(): String = "api/vip/pay"

    private var rc_id: Int? = null
    private var pay_type: String? = null
    private var type: Int? = null
    private var user_id: String? = null

    fun setParameters(rc_id: Int, pay_type: String, type: Int, user_id: String): VipPayApi {
        this.rc_id = rc_id
        this.pay_type = pay_type
        this.type = type
        this.user_id = user_id
        return this
    }
}
