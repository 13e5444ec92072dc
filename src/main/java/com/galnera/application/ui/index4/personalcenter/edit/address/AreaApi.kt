/*
 * Request for the areas one level below a parent id. setPid returns this for chaining, and Bean
 * gives each area's id and name, both "" by default.
 */
package com.galnera.application.ui.index4.personalcenter.edit.address

import com.hjq.http.config.IRequestApi

/**
 * 地区列表：pid 的下一级，pid "0" 为省份
 */
class AreaApi : IRequestApi {
    override fun getApi(): String = "api/common/area"

    private var pid: String? = null

    fun setPid(pid: String): AreaApi {
        this.pid = pid
        return this
    }

    class Bean {
        var id: String = ""
        var name: String = ""
    }
}
