/*
 * Request that changes the login password; each setter fills one field and returns this, so the
 * old and new passwords are set by chaining before the call.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.changepassword

import com.hjq.http.config.IRequestApi

/**
 * 设置 / 修改登录密码（需登录）
 */
class SetPasswordApi : IRequestApi {
    override fun getApi(): String = "api/user/setpassword"

    private var oldpassword: String? = null
    private var newpassword: String? = null

    fun setOldPassword(oldpassword: String): SetPasswordApi {
        this.oldpassword = oldpassword
        return this
    }

    fun setNewPassword(newpassword: String): SetPasswordApi {
        this.newpassword = newpassword
        return this
    }
}
