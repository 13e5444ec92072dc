/*
 * Posts UserPriceApi for one user id and publishes the returned bean through chatPrice for
 * observers. A failure toasts the exception's message, or a fixed fallback text when there is
 * none.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tencent.qcloud.tuikit.tuichat.api.UserPriceApi

class ChatViewModel : BaseViewModel() {

    /** 自己的余额与对方的通话价格 */
    val chatPrice = MutableLiveData<UserPriceApi.Bean>()

    fun requestChatPrice(user_id: String) {
        EasyHttp.post(this).api(UserPriceApi().setParameters(user_id))
            .request(object : HttpCallback<HttpBaseData<UserPriceApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserPriceApi.Bean>?) {
                    // A success without data sets nothing, so observers keep the last published
                    // value and are not notified.
                    result?.data?.let { chatPrice.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
