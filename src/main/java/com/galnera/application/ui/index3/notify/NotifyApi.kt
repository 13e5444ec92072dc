/*
 * Chainable request for one page of system notices, where setParameters stores the page and
 * returns this; Bean is one notice whose fields are all nullable.
 */
package com.galnera.application.ui.index3.notify

import com.hjq.http.config.IRequestApi

/**
 * 系统通知，分页，data: [Bean]（最新在前）
 */
class NotifyApi : IRequestApi {
    override fun getApi(): String = "api/message/notice"

    private var page = 1

    fun setParameters(page: Int): NotifyApi {
        this.page = page
        return this
    }

    class Bean {
        var title: String? = null
        var content: String? = null
        /** 秒 */
        var createtime: Long? = null
    }
}
