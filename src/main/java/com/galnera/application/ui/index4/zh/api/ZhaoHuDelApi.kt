/*
 * Names the greeting-delete endpoint and carries the id as a string.
 */
package com.galnera.application.ui.index4.zh.api

import com.hjq.http.config.IRequestApi

/**
 * 删除招呼
 */
class ZhaoHuDelApi(private val id: String) : IRequestApi {
    override fun getApi(): String = "api/greet/del"
}
