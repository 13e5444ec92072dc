/*
 * Names the diamond-record endpoint. page and type are set through separate chained setters and
 * sent with the request, and each record parses into a Bean whose fields are all strings.
 */
package com.galnera.application.ui.index4.wallet.duihuan

import com.hjq.http.config.IRequestApi

/**
 * 钻石记录：type 1 收益记录，2 兑换记录
 */
class DuiHuanJiLuApi : IRequestApi {
    override fun getApi(): String = "api/wallet/diamond_log"

    private var page: Int? = null
    private var type: Int? = null

    fun setPage(page: Int): DuiHuanJiLuApi {
        this.page = page
        return this
    }

    fun setType(type: Int): DuiHuanJiLuApi {
        this.type = type
        return this
    }

    class Bean {
        var createtime: String? = null
        var change_value: String? = null
        var remark: String? = null
    }
}
