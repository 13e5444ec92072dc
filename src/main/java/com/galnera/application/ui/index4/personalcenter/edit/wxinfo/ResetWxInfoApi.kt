/*
 * Parameterless request to api/wechat/reset; WxInfoViewModel sends it and reports code 1 on
 * success.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import com.hjq.http.config.IRequestApi

/**
 * 清空自己提交的微信信息
 */
class ResetWxInfoApi : IRequestApi {
    override fun getApi(): String = "api/wechat/reset"
}
