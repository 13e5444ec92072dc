package com.galnera.application.ui.index4.zh.api

import com.hjq.http.config.IRequestApi

/**
 * 新增招呼（待审核）：type 0 文字（content 为文字）, 1 语音（content 为音频地址, title 名称, duration 秒）, 2 相册（content 为图片地址）
 */
class ZhaoHuAddApi(
    private val content: String,
    private val type: Int = 0,
    private val title: String? = null,
    private val duration: String? = null
) : IRequestApi {
    override fun getApi(): String = "api/greet/add"
}
