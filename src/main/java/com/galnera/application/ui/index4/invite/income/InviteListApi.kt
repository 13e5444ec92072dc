/*
 * Describes one page of the ranking request; setParameters stores the page number and returns this
 * for chaining. In Bean, index holds -1 unless the response sets it.
 */
package com.galnera.application.ui.index4.invite.income

import com.hjq.http.config.IRequestApi

/**
 * 邀请收益排行（分页）：index 为名次（0 起）
 */
class InviteListApi : IRequestApi {
    override fun getApi(): String = "api/invite/rank"

    private var page: Int? = null

    fun setParameters(page: Int): InviteListApi {
        this.page = page
        return this
    }

    class Bean {
        var avatar: String? = null
        var nickname: String? = null
        var intro_num: Int? = null
        var sum: String? = null
        var index = -1
    }
}
