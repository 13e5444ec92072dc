/*
 * Request for the user's verification status; real_status starts at -1, so a reply without that
 * field does not read as 0.
 */
package com.galnera.application.ui.index4.authenticationcenter

import com.hjq.http.config.IRequestApi

/**
 * 认证状态：手机号、实名（idcard_status 1 已认证）、真人（real_status 0 审核中, 1 已认证, 2 未通过）
 */
class AuthInfoApi : IRequestApi {
    override fun getApi(): String = "api/user/authinfo"

    class Bean {
        var mobile: String? = null
        var idcard_status = 0
        var real_status = -1
    }
}
