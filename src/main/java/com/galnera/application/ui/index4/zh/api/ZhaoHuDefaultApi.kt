/*
 * Names the set-default greeting endpoint and carries the greeting id as a string.
 */
package com.galnera.application.ui.index4.zh.api

import com.hjq.http.config.IRequestApi

/**
 * 设为默认招呼（同类型只有一条默认）
 */
class ZhaoHuDefaultApi(private val id: String) : IRequestApi {
    override fun getApi(): String = "api/greet/setDefault"
}
