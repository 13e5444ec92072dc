/*
 * Request for one page of the fans list; setParameters stores the page and returns this, and page
 * 1 is the default.
 */
package com.galnera.application.ui.index4.friends.api

import com.hjq.http.config.IRequestApi

/**
 * 粉丝（喜欢我的）列表；答 data = {list: [FollowsFriendsApi.Bean]}
 */
class FansApi : IRequestApi {
    override fun getApi(): String = "api/user/fans"

    private var page = 1

    fun setParameters(page: Int): FansApi {
        this.page = page
        return this
    }
}
