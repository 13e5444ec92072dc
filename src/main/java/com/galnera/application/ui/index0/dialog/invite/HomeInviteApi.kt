/*
 * Describes the invite-info request for one user, set through setToUserId.
 * DialogHomeInviteRequestInfoListener reads video_is_free, and only 1 counts as free.
 */
package com.galnera.application.ui.index0.dialog.invite

import com.hjq.http.config.IRequestApi

/**
 * 邀请卡：能否免费视频，data: Bean
 */
class HomeInviteApi : IRequestApi {
    override fun getApi(): String = "api/index/invite_info"

    private var to_user_id: String? = null

    fun setToUserId(to_user_id: String): HomeInviteApi {
        this.to_user_id = to_user_id
        return this
    }

    class Bean {
        /** 1 可免费视频 */
        var video_is_free = 0
    }
}
