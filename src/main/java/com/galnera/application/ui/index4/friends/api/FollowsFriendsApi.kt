/*
 * Request for the follow list, where setParameters sets the list type and page together; each Bean
 * is one user row.
 */
package com.galnera.application.ui.index4.friends.api

import com.hjq.http.config.IRequestApi

/**
 * 关注列表（type 77 = 我关注的）；答 data = {list: [Bean]}
 */
class FollowsFriendsApi : IRequestApi {
    override fun getApi(): String = "api/user/follows"

    /**
     * These defaults hold until setParameters is called.
     */
    private var type = 77
    private var page = 1

    fun setParameters(type: Int, page: Int): FollowsFriendsApi {
        this.type = type
        this.page = page
        return this
    }

    class Bean {
        var id: String = ""
        /** 好友列表（FriendMiApi）用的用户 id */
        var user_id: String = ""
        var avatar: String? = null
        var nickname: String? = null
        var gender = 0
        var wealth_level: String? = null
        var charm_level: String? = null
        var real_status = 0
        var idcard_status = 0
        var is_active = 0
        /** 1 = 我已关注 Ta */
        var status = 0
        /** 列表页写关注结果时用的名字，与 status 同一个值 */
        var isfollow: Int
            get() = status
            set(value) {
                // isfollow has no storage of its own: setting isfollow = 1 makes status read 1,
                // and reading it returns status.
                status = value
            }
    }
}
