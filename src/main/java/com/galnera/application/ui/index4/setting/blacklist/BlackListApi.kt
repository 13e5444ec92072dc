/*
 * Paged blacklist request; page starts at 1 and setParameters replaces it, while Bean carries one
 * blocked user's id, avatar, nickname and time.
 */
package com.galnera.application.ui.index4.setting.blacklist

import com.hjq.http.config.IRequestApi

/**
 * 我的黑名单（分页）
 */
class BlackListApi : IRequestApi {
    override fun getApi(): String = "api/user/blacklist"

    private var page = 1

    fun setParameters(page: Int): BlackListApi {
        this.page = page
        return this
    }

    class Bean {
        /** 被拉黑用户的 id */
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var createtime: String? = null
    }
}
