/*
 * One-post detail request. setParameters stores the post id and returns this, so it can go
 * straight into EasyHttp's api().
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 动态详情，data: DynamicListBean
 */
class DynamicDetailApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/detail"

    private var id: Int? = null

    fun setParameters(id: Int): DynamicDetailApi {
        this.id = id
        return this
    }
}
