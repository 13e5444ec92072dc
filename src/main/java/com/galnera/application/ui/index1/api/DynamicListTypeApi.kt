/*
 * Paged feed request. setParameters stores the type code and the page together and returns this,
 * so one instance describes one page of one feed.
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 动态列表：type 0 热门，1 最新
 */
class DynamicListTypeApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/list"

    private var type: Int? = null
    private var page: Int? = null

    fun setParameters(type: Int, page: Int): DynamicListTypeApi {
        this.type = type
        this.page = page
        return this
    }
}
