/*
 * Request for the real-person check, carrying the uploaded image address as its only parameter.
 */
package com.galnera.application.ui.index4.authenticationcenter.realperson

import com.hjq.http.config.IRequestApi

/**
 * 提交真人认证照片（进入审核）
 */
class RealPersonApi(private val image: String) : IRequestApi {
    override fun getApi(): String = "api/user/realperson"
}
