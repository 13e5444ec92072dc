/*
 * Describes the free-video request for one user, set through setToUserId.
 * DialogHomeInviteRequestListener treats a has_free of 1 as free and any other value as paid.
 */
package com.galnera.application.ui.index0.dialog.invite

import com.hjq.http.config.IRequestApi

/**
 * 使用免费视频机会邀请对方，data: Bean
 */
class HomeVideoFreeApi : IRequestApi {
    override fun getApi(): String = "api/index/video_free"

    private var to_user_id: String? = null

    fun setToUserId(to_user_id: String): HomeVideoFreeApi {
        this.to_user_id = to_user_id
        return this
    }

    class Bean {
        /** 1 本次免费 */
        var has_free = 0
    }
}
