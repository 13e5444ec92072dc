/*
 * Backs the account security screen. requestData loads the same SettingApi flags that the settings
 * screen uses into data. wxBind posts a WeChat openid to bind it, and on success reports code 1
 * along with the reply's data.
 */
package com.galnera.application.ui.index4.setting.accountsecurity

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.setting.SettingApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class AccountSecurityViewModel : BaseViewModel() {
    val data = MutableLiveData<SettingApi.Bean>()

    /**
     *  绑定状态
     */
    fun requestData() {
        EasyHttp.post(this).api(SettingApi())
            .request(object : HttpCallback<HttpBaseData<SettingApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SettingApi.Bean>?) {
                    // Replies without data are dropped, so data keeps its last value.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  绑定微信，成功回调 1
     */
    fun wxBind(openid: String) {
        EasyHttp.post(this).api(WxBindApi(openid))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // Shows the server's message first; a reply without one falls back to an empty
                    // string.
                    ToastUtils.showShort(result?.message ?: "")
                    // Code 1 tells the screen's listener the bind succeeded; if no listener is
                    // set, nothing is called.
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
