/*
 * Supplies the publish screen with the first page of topics and sends the post. The screen learns
 * of success only through listener code 1, which carries the reply data as its second argument.
 */
package com.galnera.application.ui.index2.publish

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 发布页：可选的话题，发布请求；发布成功回调 1
 */
class PublishViewModel : BaseViewModel() {

    /** 可选的话题（热门在前），与选话题弹窗的列表同序 */
    val items = MutableLiveData<MutableList<HotTopicApi.Bean>>()

    fun requestTopicList() {
        EasyHttp.post(this).api(HotTopicApi().setParameters(1))
            .request(object : HttpCallback<HttpBaseData<MutableList<HotTopicApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<HotTopicApi.Bean>>?) {
                    // Null data becomes an empty list, and a failure leaves items unset.
                    items.value = result?.data ?: mutableListOf()
                }
            })
    }

    fun publish(content: String, images: String, topic_id: String) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(PublishApi().setParameters(content, images, topic_id))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "")
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // A failure toasts the exception message or a fixed network text and sends no
                    // listener code, so the screen stays open.
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
