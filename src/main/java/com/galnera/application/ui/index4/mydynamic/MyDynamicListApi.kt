/*
 * Paged request for one user's posts. setParameters sets user_id and page together and returns
 * this; page is 1 until it is set.
 */
package com.galnera.application.ui.index4.mydynamic

import com.hjq.http.config.IRequestApi

/**
 * 某用户发布的动态，分页；答 data = [DynamicListBean]
 */
class MyDynamicListApi : IRequestApi {
    override fun getApi(): String = "api/dynamic/user"

    private var user_id: String? = null
    private var page = 1

    fun setParameters(user_id: String?, page: Int): MyDynamicListApi {
        this.user_id = user_id
        this.page = page
        return this
    }
}
