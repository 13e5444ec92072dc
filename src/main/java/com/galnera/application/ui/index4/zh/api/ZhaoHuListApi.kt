/*
 * Names the greeting-list endpoint. The type and page are set together, rows per page separately,
 * and the answer is ListBean wrapping a list of Bean.
 */
package com.galnera.application.ui.index4.zh.api

import com.hjq.http.config.IRequestApi

/**
 * 我的招呼列表（type: "0" 文字, "1" 语音, "2" 相册）
 */
class ZhaoHuListApi : IRequestApi {
    override fun getApi(): String = "api/greet/list"

    private var type: String? = null
    /**
     * page starts at 1 and list_rows at 10, so a request without setters asks for the first ten
     * entries.
     */
    private var page = 1
    private var list_rows = 10

    fun setParameters(type: String, page: Int): ZhaoHuListApi {
        this.type = type
        this.page = page
        return this
    }

    fun setListRow(rows: Int): ZhaoHuListApi {
        this.list_rows = rows
        return this
    }

    class ListBean {
        var list: MutableList<Bean> = ArrayList()
    }

    class Bean {
        var id = 0
        /** 0 文字, 1 语音, 2 相册 */
        var type = 0
        var title: String? = null
        /** 文字内容，语音/相册为文件地址 */
        var content: String? = null
        var duration = 0
        var is_default = 0
        var playing: Boolean? = false
    }
}
