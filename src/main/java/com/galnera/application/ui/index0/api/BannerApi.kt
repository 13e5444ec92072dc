/*
 * Describes the banner request. Each Bean holds an image address and a url, both empty unless the
 * answer sets them.
 */
package com.galnera.application.ui.index0.api

import com.hjq.http.config.IRequestApi

/**
 * 轮播图，data: [Bean]
 */
class BannerApi : IRequestApi {
    override fun getApi(): String = "api/index/banner"

    class Bean {
        var image: String = ""
        var url: String = ""
    }
}
