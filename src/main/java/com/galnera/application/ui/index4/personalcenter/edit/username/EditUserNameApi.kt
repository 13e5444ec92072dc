/*
 * Posts the new nickname to the shared api/user/edit path; setParameters stores it in nickname and
 * returns the instance.
 */
package com.galnera.application.ui.index4.personalcenter.edit.username

import com.hjq.http.config.IRequestApi

/**
 * 修改昵称
 */
class EditUserNameApi : IRequestApi {
    override fun getApi(): String = "api/user/edit"

    private var nickname: String? = null

    fun setParameters(nickname: String): EditUserNameApi {
        this.nickname = nickname
        return this
    }
}
