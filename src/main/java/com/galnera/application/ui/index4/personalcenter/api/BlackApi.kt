/*
 * Block or unblock request. type is 1 until setParameters is called, and setParameters returns
 * this for chaining.
 */
package com.galnera.application.ui.index4.personalcenter.api

import com.hjq.http.config.IRequestApi

/**
 * 拉黑（type 1）或取消拉黑（type 0）
 */
class BlackApi : IRequestApi {
    override fun getApi(): String = "api/user/black"

    private var type = 1
    private var user_id: String? = null

    fun setParameters(type: Int, user_id: String): BlackApi {
        this.type = type
        this.user_id = user_id
        return this
    }
}
