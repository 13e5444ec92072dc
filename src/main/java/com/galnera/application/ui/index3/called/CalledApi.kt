/*
 * Describes the paged call-record request: getApi gives the path, and setParameters stores the
 * page and returns the same object, so it can be chained straight into EasyHttp's api().
 */
package com.galnera.application.ui.index3.called

import com.hjq.http.config.IRequestApi

/**
 * 通话记录，分页，data: [Bean]（最近的在前）
 */
class CalledApi : IRequestApi {
    override fun getApi(): String = "api/call/record"

    private var page = 1

    fun setParameters(page: Int): CalledApi {
        this.page = page
        return this
    }

    class Bean {
        var user_id: String = ""
        var avatar: String? = null
        var nickname: String? = null
        var createtime: String? = null
        /** 呼出/呼入、语音/视频、通话时长或未接通 */
        var desc: String? = null
        var is_active = 0
    }
}
