/*
 * Loads the intimacy data for one user id through QinMiDuApi and publishes it in data for
 * observers. Failures toast the exception's message or a fixed fallback text.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class QinMiDuViewModel : BaseViewModel() {

    val data = MutableLiveData<QinMiDuApi.Bean>()

    fun requestData(user_id: String) {
        EasyHttp.post(this).api(QinMiDuApi().setParameters(user_id))
            .request(object : HttpCallback<HttpBaseData<QinMiDuApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<QinMiDuApi.Bean>?) {
                    // A null envelope or null data leaves data's last value in place and notifies
                    // no observer.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
