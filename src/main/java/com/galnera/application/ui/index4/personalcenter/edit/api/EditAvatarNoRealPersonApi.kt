package com.galnera.application.ui.index4.personalcenter.edit.api

import com.hjq.http.config.IRequestApi

/**
 * 非真人头像仍然提交（服务端据此标记未通过真人核验）
 */
class EditAvatarNoRealPersonApi : IRequestApi {
    override fun getApi(): String = "api/user/edit"

    private var avatar: String? = null

    fun setAvatar(avatar: String): EditAvatarNoRealPersonApi {
        this.avatar = avatar
        return this
    }
}
