/*
 * Posts a report to api/report/add; setParameters fills user_id, type_id and content together and
 * returns the instance, and content may be empty.
 */
package com.galnera.application.ui.index4.report

import com.hjq.http.config.IRequestApi

/**
 * 举报一个用户：类型必选，说明可空
 */
class ReportApi : IRequestApi {
    override fun getApi(): String = "api/report/add"

    private var user_id: String? = null
    private var type_id: String? = null
    private var content: String? = null

    fun setParameters(user_id: String, type_id: String, content: String): ReportApi {
        this.user_id = user_id
        this.type_id = type_id
        this.content = content
        return this
    }
}
