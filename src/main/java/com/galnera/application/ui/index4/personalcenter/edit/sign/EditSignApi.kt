/*
 * Posts the new signature text as bio to the shared api/user/edit path; setParameters returns the
 * instance for chaining.
 */
package com.galnera.application.ui.index4.personalcenter.edit.sign

import com.hjq.http.config.IRequestApi

/**
 * 修改个性签名
 */
class EditSignApi : IRequestApi {
    override fun getApi(): String = "api/user/edit"

    private var bio: String? = null

    fun setParameters(bio: String): EditSignApi {
        this.bio = bio
        return this
    }
}
