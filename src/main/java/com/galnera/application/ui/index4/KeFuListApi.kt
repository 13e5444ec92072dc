/*
 * Request for the support-staff list; it takes no parameters, and each Bean is one staff entry
 * with a nullable id, name and avatar.
 */
package com.galnera.application.ui.index4

import com.hjq.http.config.IRequestApi

/**
 * 在线客服列表
 */
class KeFuListApi : IRequestApi {
    override fun getApi(): String = "api/user/kefu"

    class Bean {
        var id: String? = null
        var nickname: String? = null
        var avatar: String? = null
    }
}
