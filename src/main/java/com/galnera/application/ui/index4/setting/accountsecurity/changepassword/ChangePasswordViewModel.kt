/*
 * Drives a password reset in two steps: sendCode asks for an SMS code, and changePassword submits
 * mobile, code and new password through ResetPwdApi. Results reach the base listener as codes, so
 * the screen calls sendCode first and only then changePassword with the code it received. Failures
 * never reach the listener; they only show a toast.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.changepassword

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.login.api.SmsCodeApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 重置密码：结果码 2 = 短信已发送（开始倒计时），21 = 需要图形验证码（data 为图片地址），1 = 密码已修改
 */
class ChangePasswordViewModel : BaseViewModel() {

    /**
     *  发送短信
     */
    fun sendCode(mobile: String, event: String): Unit {

        EasyHttp.post(this).api(SmsCodeApi().setParameters(mobile, event))
            .request(object : HttpCallback<HttpBaseData<SmsCodeApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SmsCodeApi.Bean>?) {
                    if (null == result) {
                        return
                    }
                    val bean = result?.data
                    // An empty code in the response means the SMS went out, so the listener gets 2
                    // with the bean; a non-empty code is passed on as code 21 instead.
                    if (bean?.code.isNullOrEmpty()) {
                        ToastUtils.showShort(result?.message)
                        mOnRequestSucceedListener?.result(2, bean)
                    } else {
                        mOnRequestSucceedListener?.result(21, bean?.code ?: "")
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The toast is wrapped so that any exception while showing the message falls
                    // back to the fixed network text.
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }

    /**
     *  重置密码
     */
    fun changePassword(mobile: String, code: String, pwd: String): Unit {

        EasyHttp.post(this).api(ResetPwdApi().setParameters(mobile, code, pwd))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    if (null == result) {
                        return
                    }
                    // Code 1 is sent only after a non-null response; its data may still be null.
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }
}
