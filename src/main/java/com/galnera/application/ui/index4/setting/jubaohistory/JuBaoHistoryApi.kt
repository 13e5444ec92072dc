/*
 * Paged request for the user's submitted reports; page is fixed per instance, so each load builds
 * a new request, and status defaults to 0.
 */
package com.galnera.application.ui.index4.setting.jubaohistory

import com.hjq.http.config.IRequestApi

/**
 * 我的举报记录（分页）
 */
class JuBaoHistoryApi(private val page: Int) : IRequestApi {
    override fun getApi(): String = "api/report/list"

    class Bean {
        /** 被举报用户昵称 */
        var nickname: String? = null
        /** 举报类型 */
        var type_name: String? = null
        var content: String? = null
        /** 0 处理中, 1 已处理 */
        var status = 0
        var createtime: String? = null
    }
}
