/*
 * Handles each page of posts for TopicDetailActivity, reading the activity's page counter to
 * choose between replacing and appending. Every reply, good or bad, ends the refresh and load-more
 * states.
 */
package com.galnera.application.ui.index1.hot.hottopic.detail

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.OnHttpListener
import kotlinx.android.synthetic.main.activity_topic_detail.*

/**
 * 话题下的动态列表：第 1 页替换列表，之后的页追加
 */
class RequestListListener(private val activity: TopicDetailActivity) :
    OnHttpListener<HttpBaseData<MutableList<DynamicListBean>>> {

    override fun onSucceed(result: HttpBaseData<MutableList<DynamicListBean>>?) {
        val list = result?.data ?: mutableListOf()
        if (activity.page == 1) {
            activity.dynamicAdapter?.setNewInstance(list)
        } else {
            activity.dynamicAdapter?.addData(list)
        }
        activity.srl?.finishRefresh()
        // An empty page after page 1, for example page 3 returning nothing, switches the footer to
        // no-more-data. An empty page 1 still calls plain finishLoadMore, so loading stays
        // possible.
        if (list.isEmpty() && activity.page > 1) {
            activity.srl?.finishLoadMoreWithNoMoreData()
        } else {
            activity.srl?.finishLoadMore()
        }
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
        activity.srl?.finishRefresh()
        activity.srl?.finishLoadMore()
    }
}
