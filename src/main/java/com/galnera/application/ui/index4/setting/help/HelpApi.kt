/*
 * Paged request for help questions; each Bean is one question with its answer, and its checked
 * flag records whether the entry is shown expanded.
 */
package com.galnera.application.ui.index4.setting.help

import com.hjq.http.config.IRequestApi

/**
 * 常见问题（分页）
 */
class HelpApi : IRequestApi {
    override fun getApi(): String = "api/common/help"

    private var page = 1

    fun setParameters(page: Int): HelpApi {
        this.page = page
        return this
    }

    class Bean {
        var title: String? = null
        var content: String? = null
        /** 展开 */
        var checked: Boolean? = false
    }
}
