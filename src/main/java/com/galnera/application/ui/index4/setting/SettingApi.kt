/*
 * Reads account settings from api/user/setting. The flags arrive as ints, with mobile equal to 1
 * meaning a bound phone, and the two rebate rates arrive as strings.
 */
package com.galnera.application.ui.index4.setting

import com.hjq.http.config.IRequestApi

/**
 * 账号设置状态（绑定、认证、隐藏位置、邀请返利比例）
 */
class SettingApi : IRequestApi {
    override fun getApi(): String = "api/user/setting"

    class Bean {
        /** 1 已绑定手机号 */
        var mobile = 0
        var idcard_status = 0
        var wechat_openid = 0
        var alipay = 0
        var bank = 0
        var is_hideaddress = 0
        /** 邀请返利比例（充值 / 收益） */
        var intro_recharge_rebate_rate = ""
        var intro_income_rebate_rate = ""
    }
}
