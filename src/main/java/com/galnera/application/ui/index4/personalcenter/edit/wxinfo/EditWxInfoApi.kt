/*
 * Posts the user's own WeChat account and QR code to api/wechat/edit; both setters accept null, so
 * either part can be sent alone.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import com.hjq.http.config.IRequestApi

/**
 * 提交自己的微信号和（或）二维码，进入审核
 */
class EditWxInfoApi : IRequestApi {
    override fun getApi(): String = "api/wechat/edit"

    private var wx_no: String? = null
    private var wx_qrcode: String? = null

    fun setWx_no(wx_no: String?): EditWxInfoApi {
        this.wx_no = wx_no
        return this
    }

    fun setWx_qrcode(wx_qrcode: String?): EditWxInfoApi {
        this.wx_qrcode = wx_qrcode
        return this
    }
}
