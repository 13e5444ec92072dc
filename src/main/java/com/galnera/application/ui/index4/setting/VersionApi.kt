/*
 * Fetches the latest release from api/common/version: version_code, APK link, name, notes and the
 * is_force int.
 */
package com.galnera.application.ui.index4.setting

import com.hjq.http.config.IRequestApi

/**
 * 最新版本
 */
class VersionApi : IRequestApi {
    override fun getApi(): String = "api/common/version"

    class Bean {
        var version_code = 0
        var apk_url: String? = null
        var apk_name: String? = null
        var apk_desc: String? = null
        var is_force = 0
    }
}
