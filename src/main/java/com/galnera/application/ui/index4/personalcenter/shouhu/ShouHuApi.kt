/*
 * Pages through guard relations for user_id: type is 1 unless setType changes it to 2, and page
 * starts at 1. Fields are set by chained calls, and each reply page is a list of Bean.
 */
package com.galnera.application.ui.index4.personalcenter.shouhu

import com.hjq.http.config.IRequestApi

/**
 * 守护列表：type 1 = user_id 守护的人，2 = 守护 user_id 的人；答 data = [Bean]
 */
class ShouHuApi : IRequestApi {
    override fun getApi(): String = "api/guard/list"

    private var user_id: String? = null
    private var page = 1
    private var type = 1

    fun setParameters(user_id: String, page: Int): ShouHuApi {
        this.user_id = user_id
        this.page = page
        return this
    }

    fun setType(type: Int): ShouHuApi {
        this.type = type
        return this
    }

    class Bean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var createtime: String? = null
        var real_status = 0
    }
}
