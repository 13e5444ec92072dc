/*
 * Account cancellation request; the nested Bean holds one cancellation reason option with a
 * checked flag for selection.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.accountdelete

import com.hjq.http.config.IRequestApi

/**
 * 注销账号
 */
class AccountDeleteApi : IRequestApi {
    override fun getApi(): String = "api/user/cancel"

    /** 注销原因（本地选项） */
    class Bean {
        var id: String? = null
        var title: String? = null
        var checked = false
    }
}
