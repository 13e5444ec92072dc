/*
 * Extension for any BaseViewModel that sends the hello gift to one user. On success it posts the
 * id on "refresh_user_is_chat" and passes the result's data to the view model's request listener
 * under code 66. On failure it shows a toast.
 */
package com.galnera.application.ui.index0

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index0.api.HelloGiftApi
import com.galnera.mylibrary.base.BaseViewModel
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 打招呼（送招呼礼物）：成功后通知各列表把该用户的按钮换成私信，并以 66 把礼物动画地址交给页面
 */
fun BaseViewModel.giveHelloGiftTo(userId: String) {
    // HelloGiftApi.HttpData declares code, so the app's response handler returns the whole
    // envelope, and result.data is the address string.
    EasyHttp.post(this).api(HelloGiftApi().setParameters(userId))
        .request(object : HttpCallback<HelloGiftApi.HttpData>(this) {
            override fun onSucceed(result: HelloGiftApi.HttpData?) {
                LiveEventBus.get("refresh_user_is_chat", String::class.java).post(userId)
                mOnRequestSucceedListener?.result(66, result?.data)
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
            }
        })
}
