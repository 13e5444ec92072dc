/*
 * Describes one page of the invited-friends request; setParameters stores the page and returns
 * this for chaining. Every Bean field is a nullable String.
 */
package com.galnera.application.ui.index4.invite.my

import com.hjq.http.config.IRequestApi

/**
 * 我邀请的好友（分页）
 */
class MyInviteListApi : IRequestApi {
    override fun getApi(): String = "api/invite/list"

    private var page: Int? = null

    fun setParameters(page: Int): MyInviteListApi {
        this.page = page
        return this
    }

    class Bean {
        var avatar: String? = null
        var nickname: String? = null
        var createtime: String? = null
        var cash_money: String? = null
    }
}
