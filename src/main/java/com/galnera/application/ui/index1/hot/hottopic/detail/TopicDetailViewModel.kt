/*
 * Loads one topic's header into data and forwards like and hello actions to the DynamicRequests
 * extensions, which answer through this view model's listener or the event bus.
 */
package com.galnera.application.ui.index1.hot.hottopic.detail

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.application.ui.index1.api.TopicDetailApi
import com.galnera.application.ui.index1.dynamic.requestDianZan
import com.galnera.application.ui.index1.dynamic.requestHelloGift
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class TopicDetailViewModel : BaseViewModel() {

    /** 话题头部信息 */
    val data = MutableLiveData<HotTopicApi.Bean>()

    fun requestData(id: Int) {
        // A success with null data keeps the header already shown. A failure runs the base
        // handling and then toasts the message or a fixed network text.
        EasyHttp.post(this).api(TopicDetailApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<HotTopicApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<HotTopicApi.Bean>?) {
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     * A successful like reaches the screen as listener code 1.
     */
    fun dianZan(id: Int) = requestDianZan(id)

    fun giveHelloGift(user_id: String) = requestHelloGift(user_id)
}
