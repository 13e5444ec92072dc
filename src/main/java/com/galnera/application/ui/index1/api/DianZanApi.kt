/*
 * Single toggle request for one post. setParameters stores the post id as the only parameter and
 * returns this for chaining.
 */
package com.galnera.application.ui.index1.api

import com.hjq.http.config.IRequestApi

/**
 * 给动态点赞，已点过则取消
 */
class DianZanApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/good"

    private var id: Int? = null

    fun setParameters(id: Int): DianZanApi {
        this.id = id
        return this
    }
}
