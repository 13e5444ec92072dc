/*
 * Describes the paged request for recent visitors. EasyHttp sends the page field set by
 * setParameters, which returns this for chaining, and each entry of the reply is read into a Bean.
 */
package com.galnera.application.ui.index0.viewme

import com.hjq.http.config.IRequestApi

/**
 * 谁看过我，分页，data: [Bean]（最近来访在前）
 */
class ViewMeApi : IRequestApi {
    override fun getApi(): String = "api/index/view_me"

    private var page: Int? = null

    fun setParameters(page: Int): ViewMeApi {
        this.page = page
        return this
    }

    class Bean {
        var id = 0
        var avatar: String? = null
        var nickname: String? = null
        /** 来访时间 */
        var updatetime: String? = null
        var is_chat = 0
        var is_active = 0
    }
}
