/*
 * Paged topic list request. setParameters stores the page and returns this, and each entry of the
 * reply is one Bean.
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 话题列表（热门在前）
 */
class HotTopicApi : IRequestApi {
    override fun getApi(): String = "api/topic/list"

    private var page: Int? = null

    fun setParameters(page: Int): HotTopicApi {
        this.page = page
        return this
    }

    /** 话题。字段供 Kotlin 直接读，Java 风格的调用方用 get。 */
    class Bean {
        @JvmField var id = 0
        @JvmField var image: String? = null
        @JvmField var name: String? = null
        /** 动态条数 */
        @JvmField var t_number = 0
        /** 角标：1 热，2 新 */
        @JvmField var icon_type = 0
        /** 话题公告 */
        @JvmField var info: String? = null

        fun getId() = id
        fun getImage() = image
        fun getName() = name
        fun getT_number() = t_number
        fun getIcon_type() = icon_type
        fun getInfo() = info
    }
}
