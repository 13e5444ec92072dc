/*
 * Follow request for one user. setUser_id stores the id and returns this, and Bean holds a code
 * and message pair.
 */
package com.galnera.application.ui.index4.personalcenter.api

import com.hjq.http.config.IRequestApi

/**
 * 关注（喜欢）一个用户
 */
class FollowApi : IRequestApi {
    override fun getApi(): String = "api/user/follow"

    private var user_id: String? = null

    fun setUser_id(user_id: String): FollowApi {
        this.user_id = user_id
        return this
    }

    /** 应答信封 */
    class Bean {
        var code = 0
        var message: String? = null
    }
}
