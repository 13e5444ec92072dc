/*
 * Asks api/wechat/info for a WeChat record: leave to_user_id null for one's own record, set it for
 * another user's.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import com.hjq.http.config.IRequestApi

/**
 * 微信信息：to_user_id 为空时是自己提交的微信（未提交时 data 为 null）；
 * 他人的微信在亲密度不够时 locked = 1，账号与二维码为空
 */
class WxInfoApi : IRequestApi {
    override fun getApi(): String = "api/wechat/info"

    private var to_user_id: String? = null

    fun setTo_user_id(to_user_id: String?): WxInfoApi {
        this.to_user_id = to_user_id
        return this
    }

    /**
     * status applies to one's own submission; locked equal to 1 means another user's account and
     * QR code are withheld.
     */
    class Bean {
        /** 审核状态 0 审核中，1 通过，2 未通过 */
        var status = 0
        var remark: String? = null
        var wx_no: String? = null
        var wx_qrcode: String? = null
        var locked = 0
    }
}
