/*
 * Parameterless request to api/index/config whose data has the shape of AboutUsBean.
 */
package com.galnera.application.ui.index4.setting.aboutus

import com.hjq.http.config.IRequestApi

/**
 * 应用配置，data: AboutUsBean
 */
class AboutUsApi : IRequestApi {
    override fun getApi(): String = "api/index/config"
}
