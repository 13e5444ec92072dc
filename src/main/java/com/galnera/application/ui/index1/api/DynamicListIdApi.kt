/*
 * Paged request for posts under one topic. setParameters stores the topic id and the page together
 * and returns this, so one instance describes exactly one page.
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 某个话题下的动态列表
 */
class DynamicListIdApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/topiclist"

    private var topic_id: Int? = null
    private var page: Int? = null

    fun setParameters(topic_id: Int, page: Int): DynamicListIdApi {
        this.topic_id = topic_id
        this.page = page
        return this
    }
}
