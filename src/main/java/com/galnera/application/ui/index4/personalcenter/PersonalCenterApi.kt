/*
 * Request for a user's profile. setParameters stores user_id, which may be null or empty, and
 * returns this for chaining.
 */
package com.galnera.application.ui.index4.personalcenter

import com.hjq.http.config.IRequestApi

/**
 * 用户资料：user_id 为空时是自己的资料；答 UserBean
 */
class PersonalCenterApi : IRequestApi {
    override fun getApi(): String = "api/user/info"

    private var user_id: String? = null

    fun setParameters(user_id: String?): PersonalCenterApi {
        this.user_id = user_id
        return this
    }
}
