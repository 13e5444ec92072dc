/*
 * Holds only the Bean row model; FriendFragment receives these rows inside data.list of the
 * friends-list reply.
 */
package com.galnera.application.ui.index3.friend

/**
 * 密友 / 好友列表的一行（FriendMiApi 的应答 data = {list: [Bean]}）
 */
class FriendApi {
    class Bean {
        var user_id: String = ""
        var avatar: String? = null
        var nickname: String? = null
        var updatetime: String? = null
        /** 亲密度 */
        var value: String? = null
        var age = 0
        var gender = 0
        var real_status = 0
        var is_active = 0
    }
}
