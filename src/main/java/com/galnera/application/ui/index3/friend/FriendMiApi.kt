/*
 * Chainable request for one page of the friends list: setParameters sets the page and setType sets
 * the list kind, each returning the same object, with page 1 and type 1 as defaults.
 */
package com.galnera.application.ui.index3.friend

import com.hjq.http.config.IRequestApi

/**
 * 好友列表：type 1 密友（互相关注且互送过礼物），2 好友（互相关注）；答 data = {list: [...]}
 */
class FriendMiApi : IRequestApi {
    override fun getApi(): String = "api/user/friends"

    private var page = 1
    private var type = 1

    fun setParameters(page: Int): FriendMiApi {
        this.page = page
        return this
    }

    fun setType(type: Int): FriendMiApi {
        this.type = type
        return this
    }
}
