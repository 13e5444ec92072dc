/*
 * Paged request for one kind of record on a post. setParameters stores the post id, type and page
 * together and returns this, and each row of the reply is one Bean.
 */
package com.galnera.application.ui.index1.dynamic.like

import com.hjq.http.config.IRequestApi

/**
 * 动态的点赞记录（type 1）或送礼记录（type 2），data: List<Bean>
 */
class LikeApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/likes"

    private var id: Int? = null
    private var type: Int? = null
    private var page: Int? = null

    fun setParameters(id: Int, type: Int, page: Int): LikeApi {
        this.id = id
        this.type = type
        this.page = page
        return this
    }

    class Bean {
        var avatar: String? = null
        var nickname: String? = null
        var createtime: String? = null
        /** 送出的礼物个数 */
        var count = 0
    }
}
