/*
 * Binds a phone number: sendCode requests an SMS code and mobileBind submits the number and code.
 * On a bind success the stored user gets the new number before the listener sees code 1, so
 * screens reading the stored user already see it. Errors only raise a toast.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.mobilebind

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.login.api.SmsCodeApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 绑定手机号：结果码 2 = 短信已发送（开始倒计时），21 = 需要图形验证码（data 为图片地址），1 = 已绑定
 */
class MobileBindViewModel : BaseViewModel() {

    /**
     *  发送短信
     */
    fun sendCode(mobile: String, event: String) {
        EasyHttp.post(this).api(SmsCodeApi().setParameters(mobile, event))
            .request(object : HttpCallback<HttpBaseData<SmsCodeApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SmsCodeApi.Bean>?) {
                    val bean = result?.data
                    // A missing or empty code, including when result itself is null, counts as
                    // sent and reports 2; any other code is reported as 21.
                    if (bean?.code.isNullOrEmpty()) {
                        ToastUtils.showShort(result?.message)
                        mOnRequestSucceedListener?.result(2, bean)
                    } else {
                        mOnRequestSucceedListener?.result(21, bean?.code ?: "")
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  绑定手机号，成功后更新本地用户的手机号
     */
    fun mobileBind(mobile: String, code: String) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(MobileBindApi(mobile, code))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // The stored user is read, changed and written back through setUser, so later
                    // reads of the stored user carry the new number.
                    val user = MyApplication.getInstance().storedUser
                    user.mobile = mobile
                    MyApplication.getInstance().setUser(user)
                    ToastUtils.showShort(result?.message ?: "绑定成功")
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
