/*
 * Lists one tab of paged records and picks the request from the "type" argument. initAll builds
 * the adapter and hands requestList to pagedList. processLogic resets page to 1 and loads the
 * first page. Each answer either replaces the list or appends to it, and finish stops the refresh
 * layout's spinners after both success and failure.
 */
package com.galnera.application.ui.index4.moneyhistory

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * One tab of the history: type 0 balance records, 1 gold records.
 */
class MoneyHistoryFragment : BaseFragment() {

    private var type = 0
    private var adapter: MoneyHistoryAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_general0

    override fun initAll() {
        // A missing bundle or a missing "type" key both give 0, the balance tab.
        type = arguments?.getInt("type") ?: 0
        adapter = MoneyHistoryAdapter(ArrayList(), type)
        pagedList(adapter) { requestList() }
    }

    override fun setListener() {
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    private fun requestList() {
        // page is not declared here; the base class holds it, and this call reads its value at the
        // time of sending. GoldHistoryApi gets 0 as its first argument.
        val api = if (type == 0) MoneyHistoryApi().setParameters(page) else GoldHistoryApi().setParameters(0, page)
        EasyHttp.post(this).api(api)
            .request(object : HttpCallback<HttpBaseData<MutableList<MoneyHistoryApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<MoneyHistoryApi.Bean>>?) {
                    finish()
                    val list = result?.data ?: ArrayList()
                    // Page 1 replaces the rows and any later page is added at the end. A null
                    // answer or null data becomes an empty list, so on page 1 the list is cleared.
                    if (page == 1) adapter?.setList(list) else adapter?.addData(list)
                    // The empty view is set only when the adapter holds no rows after the update,
                    // so an empty later page does not trigger it.
                    if (adapter?.data.isNullOrEmpty()) adapter?.setEmptyView(R.layout.layout_empty)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    finish()
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     * This stops both the refresh and the load-more indicators, whichever one started the request.
     * If the view is already gone, it does nothing.
     */
    private fun finish() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.run {
            finishRefresh()
            finishLoadMore()
        }
    }

    companion object {
        fun newInstance(args: Bundle?): MoneyHistoryFragment {
            val fragment = MoneyHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
