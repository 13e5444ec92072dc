/*
 * Posts hobby_ids, a comma-joined string of hobby option ids such as "4,9", to api/user/hobby
 * through the chained setParameters.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import com.hjq.http.config.IRequestApi

/**
 * 保存我的兴趣爱好（选项 id，逗号分隔）
 */
class EditHobbyApi : IRequestApi {
    override fun getApi(): String = "api/user/hobby"

    private var hobby_ids: String? = null

    fun setParameters(hobby_ids: String): EditHobbyApi {
        this.hobby_ids = hobby_ids
        return this
    }
}
