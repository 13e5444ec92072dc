/*
 * Unfollow request for one user. setParameters stores user_id and returns this for chaining.
 */
package com.galnera.application.ui.index4.personalcenter.api

import com.hjq.http.config.IRequestApi

/**
 * 取消关注一个用户
 */
class CancelFollowApi : IRequestApi {
    override fun getApi(): String = "api/user/unfollow"

    private var user_id: String? = null

    fun setParameters(user_id: String): CancelFollowApi {
        this.user_id = user_id
        return this
    }
}
