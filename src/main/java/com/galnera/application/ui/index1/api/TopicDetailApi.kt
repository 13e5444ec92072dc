/*
 * One-topic detail request. setParameters stores the topic id and returns this, so it can be
 * passed straight to EasyHttp's api().
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 话题详情，data: HotTopicApi.Bean
 */
class TopicDetailApi : IRequestApi {
    override fun getApi(): String = "api/topic/detail"

    private var id: Int? = null

    fun setParameters(id: Int): TopicDetailApi {
        this.id = id
        return this
    }
}
