/*
 * Handles each reply for the exchange-record list of ExchangeLogActivity, reading that activity's
 * srl, page and adapter directly. One callback serves both refresh and load-more, so both
 * animations are stopped on success and on failure.
 */
package com.galnera.application.ui.index4.exchange

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.moneyhistory.MoneyHistoryApi
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/** Fills the exchange records: page 1 replaces the list, later pages append. */
class ExchangeLogRequestListener(private val activity: ExchangeLogActivity) :
    HttpCallback<HttpBaseData<MutableList<MoneyHistoryApi.Bean>>>(activity) {

    override fun onSucceed(result: HttpBaseData<MutableList<MoneyHistoryApi.Bean>>?) {
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        val list = result?.data ?: ArrayList()
        // page is read when the reply arrives: page 1 swaps the whole list and any other page
        // appends. A missing list becomes empty, so an empty first page clears the rows.
        if (activity.page == 1) activity.adapter?.setList(list) else activity.adapter?.addData(list)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        activity.srl.finishRefresh()
        activity.srl.finishLoadMore()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
