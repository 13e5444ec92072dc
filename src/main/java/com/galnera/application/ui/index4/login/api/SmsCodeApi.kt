/*
 * Describes the SMS code request; setParameters stores the mobile and the event name and returns
 * this. Bean.code tells whether the SMS was sent or an image check is needed.
 */
package com.galnera.application.ui.index4.login.api

import com.hjq.http.config.IRequestApi

/**
 * 发送短信验证码，event: mobilelogin | resetpwd | changemobile
 */
class SmsCodeApi : IRequestApi {
    override fun getApi(): String = "api/sms/send"

    private var mobile: String? = null
    private var event: String? = null

    fun setParameters(mobile: String, event: String): SmsCodeApi {
        this.mobile = mobile
        this.event = event
        return this
    }

    class Bean {
        /** 为空：短信已发送；不为空：图形验证码的图片地址 */
        var code: String? = null
    }
}
