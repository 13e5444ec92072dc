/*
 * Describes the match request, built with setType and setPage. Its answer holds an online count
 * and a list of users. HttpData declares code, so the app's response handler returns it whole.
 * Other callers parse HttpBaseData of Bean instead.
 */
package com.galnera.application.ui.index0.match

import com.hjq.http.config.IRequestApi

/**
 * 匹配用户（异性）：type 1 语音、2 视频、3 一键搭讪候选，data: Bean{count, list}
 */
class MatchApi : IRequestApi {
    override fun getApi(): String = "api/index/match"

    private var type: Int? = null
    private var page: Int? = null

    fun setType(type: Int): MatchApi {
        this.type = type
        return this
    }

    fun setPage(page: Int): MatchApi {
        this.page = page
        return this
    }

    /** The server's envelope; `lists` is its data. */
    class HttpData {
        var code = 0
        var message: String? = null
        var data: Bean? = null
        /**
         * A getter with no backing field, so Gson neither fills it nor writes it. It simply
         * returns data.
         */
        val lists: Bean? get() = data
    }

    class Bean {
        /** 在线可匹配人数 */
        var count = 0
        var list: MutableList<ListBean>? = null

        class ListBean {
            var id = 0
            var avatar: String? = null
            var nickname: String? = null
            /** 仅界面使用：是否选中 */
            var selected: Boolean? = false
        }
    }
}
