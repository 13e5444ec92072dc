/*
 * Names the greeting-set endpoint. type and content are held from the constructor.
 */
package com.galnera.application.ui.index4.zhaohu

import com.hjq.http.config.IRequestApi

/**
 * 设置我的招呼：type text|voice，content 为文字或语音地址，空串为删除
 */
class GreetApi(private val type: String, private val content: String) : IRequestApi {
    override fun getApi(): String = "api/user/greet"
}
