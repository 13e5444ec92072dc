/*
 * Request that carries the user_id for BecomeShouHu. setParameters stores it and returns this for
 * chaining.
 */
package com.galnera.application.ui.index4.personalcenter.api

import com.hjq.http.config.IRequestApi

/**
 * 成为某用户的守护（扣费在服务端）
 */
class BecomeShouHuApi : IRequestApi {
    override fun getApi(): String = "api/guard/become"

    private var user_id: String? = null

    fun setParameters(user_id: String): BecomeShouHuApi {
        this.user_id = user_id
        return this
    }
}
