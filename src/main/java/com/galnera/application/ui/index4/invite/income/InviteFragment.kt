/*
 * Shows a paged ranking list in an InviteAdapter, fetched one page at a time with InviteListApi.
 * initAll builds the adapter and hands it to the base class's pagedList, with requestList as the
 * loader. processLogic resets page to 1 and loads the first page. Each response stops the refresh
 * and load-more animations, then either replaces the rows or appends them.
 */
package com.galnera.application.ui.index4.invite.income

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 邀请收益：邀请者排行。
 */
class InviteFragment : BaseFragment() {

    private var adapter: InviteAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_general0

    override fun initAll() {
        // The default 1 applies only when arguments is null; a bundle without the "type" key gives
        // 0 from getInt.
        adapter = InviteAdapter(ArrayList(), arguments?.getInt("type") ?: 1)
        pagedList(adapter) { requestList() }
    }

    override fun setListener() {
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this).api(InviteListApi().setParameters(page))
            .request(object : HttpCallback<HttpBaseData<MutableList<InviteListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<InviteListApi.Bean>>?) {
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.run {
                        finishRefresh()
                        finishLoadMore()
                    }
                    val list = result?.data ?: ArrayList()
                    // Page 1 replaces all rows, so a refresh drops earlier pages. For example,
                    // after pages 1 and 2 are loaded, a refresh shows only the new page 1.
                    if (page == 1) adapter?.setList(list) else adapter?.addData(list)
                    // The empty view is set only when the adapter has no rows after this update.
                    if (adapter?.data.isNullOrEmpty()) adapter?.setEmptyView(R.layout.layout_empty)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    companion object {
        /**
         * The bundle is attached unchanged; initAll later reads its "type" key.
         */
        fun newInstance(args: Bundle?): InviteFragment {
            val fragment = InviteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
