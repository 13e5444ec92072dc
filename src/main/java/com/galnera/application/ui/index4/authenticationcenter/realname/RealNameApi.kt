/*
 * The path depends only on truename: RealNameApi() reads the stored real-name info,
 * RealNameApi(name, id) submits, and an idcard without a truename still takes the read path.
 */
package com.galnera.application.ui.index4.authenticationcenter.realname

import com.hjq.http.config.IRequestApi

/**
 * 提交实名认证；不带参数时返回已提交的实名信息
 */
class RealNameApi(private val truename: String? = null, private val idcard: String? = null) : IRequestApi {
    override fun getApi(): String = if (truename == null) "api/user/realnameinfo" else "api/user/realname"

    class Bean {
        var truename: String? = null
        var idcard: String? = null
        /** 1 已认证 */
        var status = 0
    }
}
