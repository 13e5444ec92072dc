/*
 * Sends the chosen tag ids as one comma-joined string, for example "3,7,12", in tag_ids to
 * api/user/edit.
 */
package com.galnera.application.ui.index4.personalcenter.edit.biaoqian

import com.hjq.http.config.IRequestApi

/**
 * 修改个性标签，tag_ids 以逗号分隔
 */
class EditTagApi : IRequestApi {
    override fun getApi(): String = "api/user/edit"

    private var tag_ids: String? = null

    fun setParameters(tag_ids: String): EditTagApi {
        this.tag_ids = tag_ids
        return this
    }
}
