/*
 * Callback for help pages that fills HelpActivity's adapter, replacing on page 1 and appending
 * otherwise, then ends both the refresh and the load-more spinners.
 */
package com.galnera.application.ui.index4.setting.help

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/**
 * 第 1 页替换列表，之后追加；不足 10 条时不再加载更多
 */
class HelpRequestListener(private val activity: HelpActivity) :
    HttpCallback<HttpBaseData<MutableList<HelpApi.Bean>>>(activity) {

    override fun onSucceed(result: HttpBaseData<MutableList<HelpApi.Bean>>?) {
        val list = result?.data ?: mutableListOf()
        if (activity.page == 1) {
            activity.adapter?.setList(list)
        } else {
            activity.adapter?.addData(list)
        }
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        // Fewer than 10 items, for example 4, turn load more off; a failed request leaves this
        // setting as it was.
        activity.srl.setEnableLoadMore(list.size >= 10)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
