/*
 * Describes the invite statistics request; every Bean field is a nullable String, so counts and
 * profits arrive as text and may be absent.
 */
package com.galnera.application.ui.index4.invite

import com.hjq.http.config.IRequestApi

/**
 * 邀请收益统计：本周/上周收益与人数、累计邀请人数
 */
class InviteApi : IRequestApi {
    override fun getApi(): String = "api/invite/info"

    class Bean {
        var week_profit: String? = null
        var last_week_profit: String? = null
        var week_count: String? = null
        var last_week_count: String? = null
        var total_count: String? = null
    }
}
