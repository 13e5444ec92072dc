/*
 * Loads any real-name details already submitted as soon as it is created, publishes them in data,
 * and uses request to submit a name and ID number. The initial load has no failure handler, so
 * data stays null when that load fails or returns nothing. A successful submit shows a toast and
 * reports code 1 through the inherited listener; a failed one only shows a toast.
 */
package com.galnera.application.ui.index4.authenticationcenter.realname

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 实名认证：打开即请求已提交的信息，提交成功回调 1
 */
class RealNameViewModel : BaseViewModel() {
    val data = MutableLiveData<RealNameApi.Bean?>()

    init {
        EasyHttp.post(this).api(RealNameApi())
            .request(object : HttpCallback<HttpBaseData<RealNameApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<RealNameApi.Bean>?) {
                    result?.data?.let { data.value = it }
                }
            })
    }

    fun request(name: String, idNo: String) {
        // Set only for the submit, not for the load in init.
        dialogAllowedShow = true
        EasyHttp.post(this).api(RealNameApi(name, idNo))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // Prefers the server's message and falls back to the fixed text only when that
                    // message is null.
                    ToastUtils.showShort(result?.message ?: "认证成功")
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
