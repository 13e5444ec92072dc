/*
 * Acts as WithdrawalLogActivity's list callback and reads its page, srl and adapter directly, so
 * page must already be set when the request starts.
 */
package com.galnera.application.ui.index4.withdrawal

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/** Fills the withdrawal records: page 1 replaces the list, later pages append. */
class WithdrawalLogListListener(private val activity: WithdrawalLogActivity) :
    HttpCallback<HttpBaseData<MutableList<WithdrawalLogApi.Bean>>>(activity) {

    override fun onSucceed(result: HttpBaseData<MutableList<WithdrawalLogApi.Bean>>?) {
        // Both refresh and load-more are stopped on every result, since either gesture may have
        // started the request.
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        val list = result?.data ?: ArrayList()
        if (activity.page == 1) activity.adapter?.setList(list) else activity.adapter?.addData(list)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
