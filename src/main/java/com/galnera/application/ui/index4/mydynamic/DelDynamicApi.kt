/*
 * Request that deletes one post by its id. setParameters stores the id and returns this for
 * chaining.
 */
package com.galnera.application.ui.index4.mydynamic

import com.hjq.http.config.IRequestApi

/**
 * 删除自己的一条动态
 */
class DelDynamicApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/del"

    private var id = 0

    fun setParameters(id: Int): DelDynamicApi {
        this.id = id
        return this
    }
}
