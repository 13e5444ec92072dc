/*
 * Fetches the verification status into a private MutableLiveData and exposes it only as read-only
 * LiveData through getData, so the screen can observe it but not write to it. Failures show a
 * toast with the server message or a network fallback.
 */
package com.galnera.application.ui.index4.authenticationcenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class AuthenticationCenterViewModel : BaseViewModel() {
    private val data = MutableLiveData<AuthInfoApi.Bean>()

    fun getData(): LiveData<AuthInfoApi.Bean> = data

    fun requestData() {
        EasyHttp.post(this).api(AuthInfoApi())
            .request(object : HttpCallback<HttpBaseData<AuthInfoApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<AuthInfoApi.Bean>?) {
                    // A reply without data is ignored, so observers keep the last status instead
                    // of receiving null.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
