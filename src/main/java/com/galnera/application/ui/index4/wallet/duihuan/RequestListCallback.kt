/*
 * Acts as DuiHuanJiLuActivity's list callback and reads that activity's page, srl and adapter
 * directly, so the activity must set page before it starts the request.
 */
package com.galnera.application.ui.index4.wallet.duihuan

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/** Fills the record list: page 1 replaces it, later pages append; the refresh stops either way. */
class RequestListCallback(private val activity: DuiHuanJiLuActivity) :
    HttpCallback<HttpBaseData<MutableList<DuiHuanJiLuApi.Bean>>>(activity) {

    override fun onSucceed(result: HttpBaseData<MutableList<DuiHuanJiLuApi.Bean>>?) {
        // Both refresh and load-more are ended on every result, because the callback cannot tell
        // which gesture started the request.
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        val list = result?.data ?: ArrayList()
        // A null adapter drops the page. An empty page 1 clears the list.
        if (activity.page == 1) activity.adapter?.setList(list) else activity.adapter?.addData(list)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
