/*
 * Describes the poster request, whose data the share view model reads as a list of strings.
 */
package com.galnera.application.ui.index4.invite.dialog

import com.hjq.http.config.IRequestApi

/**
 * 邀请海报图片地址列表
 */
class DialogShareApi : IRequestApi {
    override fun getApi(): String = "api/invite/posters"
}
