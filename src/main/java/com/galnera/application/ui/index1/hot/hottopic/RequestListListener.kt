/*
 * Handles each topic-list reply for TopicActivity by replacing the adapter's whole list, with null
 * data shown as an empty list. Success and failure alike stop both the refresh and load-more
 * states on the activity's srl.
 */
package com.galnera.application.ui.index1.hot.hottopic

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.OnHttpListener

/**
 * 热门话题列表：整页替换
 */
class RequestListListener(private val activity: TopicActivity) :
    OnHttpListener<HttpBaseData<MutableList<HotTopicApi.Bean>>> {

    override fun onSucceed(result: HttpBaseData<MutableList<HotTopicApi.Bean>>?) {
        activity.adapter?.setNewInstance(result?.data ?: mutableListOf())
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
    }
}
