/*
 * Request for a user search by keyword; setParameters stores the keyword and returns this for
 * chaining, and Bean carries the found user's id, nickname and avatar.
 */
package com.galnera.application.ui.index3.search

import com.hjq.http.config.IRequestApi

/**
 * 按 ID 或昵称查找用户，data: Bean；找不到时失败（“未找到该用户”）
 */
class SearchApi : IRequestApi {
    override fun getApi(): String = "api/user/search"

    private var keyword = ""

    fun setParameters(keyword: String): SearchApi {
        this.keyword = keyword
        return this
    }

    class Bean {
        var id: String = ""
        var nickname: String? = null
        var avatar: String? = null
    }
}
