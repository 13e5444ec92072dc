/*
 * Describes a post to api/user/avatar_no_real; the chained setAvatar fills avatar, the one field
 * EasyHttp sends as a parameter.
 */
package com.galnera.application.ui.index4.personalcenter.edit.api

import com.hjq.http.config.IRequestApi

/**
 * 未通过真人识别的头像仍然使用
 */
class EditAvatarNoRealPersonApi : IRequestApi {
    override fun getApi(): String = "api/user/avatar_no_real"

    private var avatar: String? = null

    fun setAvatar(avatar: String): EditAvatarNoRealPersonApi {
        this.avatar = avatar
        return this
    }
}
