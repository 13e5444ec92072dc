/*
 * Describes the paged nearby or newest request. setParameters sets type and page, and setAgeId
 * sets the age filter. The answer is a NearbyBean whose list holds Bean users. The recommended
 * list is parsed into the same shapes.
 */
package com.galnera.application.ui.index0.nearby

import com.hjq.http.config.IRequestApi

/**
 * 附近（type 2）/ 最新（type 3）的异性用户，分页，可按年龄段筛选，data: NearbyBean{list}
 */
class NearbyApi : IRequestApi {
    override fun getApi(): String = "api/index/nearby"

    private var type: Int? = null
    private var page: Int? = null
    private var age_id: String? = null

    fun setParameters(type: Int, page: Int): NearbyApi {
        this.type = type
        this.page = page
        return this
    }

    fun setAgeId(age_id: String?): NearbyApi {
        this.age_id = age_id
        return this
    }

    /**
     * A wrapper only: the users sit under list, which is null when the answer omits it.
     */
    class NearbyBean {
        var list: MutableList<Bean>? = null
    }

    class Bean {
        var id = 0
        var avatar: String? = null
        var nickname: String? = null
        var gender = 0
        var desc: String? = null
        var real_status = 0
        var idcard_status = 0
        var is_recommend = 0
        var is_vip = 0
        /** 1 已打过招呼（显示私信） */
        var is_chat = 0
        /** 1 在线，0 离线，-1 不显示 */
        var is_active = 0
        var wealth_level: String? = null
    }
}
