/*
 * Describes the paged gift headline request. Set the page with setParameters before sending. Each
 * Bean holds only the gift's name, which is empty if absent.
 */
package com.galnera.application.ui.index0.recommend

import com.hjq.http.config.IRequestApi

/**
 * 礼物头条：最近送出的礼物，新的在前，data: [Bean]
 */
class GiftHeadLineApi : IRequestApi {
    override fun getApi(): String = "api/index/gift_headline"

    private var page: Int? = null

    fun setParameters(page: Int): GiftHeadLineApi {
        this.page = page
        return this
    }

    class Bean {
        var gift_name: String = ""
    }
}
