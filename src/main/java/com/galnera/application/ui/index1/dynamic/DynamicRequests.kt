/*
 * Holds request helpers written as BaseViewModel extensions, so several view models can like a
 * post or send a hello without copying code. Each helper posts through EasyHttp with the view
 * model as owner and toasts failures after the base handling. A like reports success as listener
 * code 1, while a hello broadcasts the user id on refresh_user_is_chat.
 */
package com.galnera.application.ui.index1.dynamic

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index0.api.HelloGiftApi
import com.galnera.application.ui.index1.api.DianZanApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

/** 点赞/取消点赞，成功后 result(1) 让页面重新加载（帖子详情与话题详情共用） */
fun BaseViewModel.requestDianZan(id: Int) {
    EasyHttp.post(this).api(DianZanApi().setParameters(id))
        .request(object : HttpCallback<HttpBaseData<Any>>(this) {
            override fun onSucceed(result: HttpBaseData<Any>?) {
                // Nothing is reported when no listener is set, and the like's new state is not
                // read from the reply.
                mOnRequestSucceedListener?.result(1, "")
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
            }
        })
}

/** 打招呼，成功后通知各页面把“招呼”换成“私信”（帖子详情与话题详情共用） */
fun BaseViewModel.requestHelloGift(user_id: String) {
    EasyHttp.post(this).api(HelloGiftApi().setParameters(user_id))
        .request(object : HttpCallback<HelloGiftApi.HttpData>(this) {
            override fun onSucceed(result: HelloGiftApi.HttpData?) {
                ToastUtils.showShort("打招呼成功")
                LiveEventBus.get("refresh_user_is_chat", String::class.java).post(user_id)
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
            }
        })
}
