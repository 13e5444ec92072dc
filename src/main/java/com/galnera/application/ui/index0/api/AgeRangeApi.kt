/*
 * Describes the age-range request. Each Bean's id serves as an age_id, and its name serves as the
 * label.
 */
package com.galnera.application.ui.index0.api

import com.hjq.http.config.IRequestApi

/**
 * 首页年龄筛选的年龄段，data: [Bean]
 */
class AgeRangeApi : IRequestApi {
    override fun getApi(): String = "api/index/age_range"

    class Bean {
        var id: String = ""
        var name: String = ""
    }
}
