/*
 * Shows the paged list of invited friends in an InviteAdapter, built with type 2 by default.
 * Paging works as in the ranking list: pagedList calls requestList for more rows, and processLogic
 * restarts at page 1. The response is decoded directly as a GeneralListBean through a plain
 * OnHttpListener, so the rows come from the nested data.data list.
 */
package com.galnera.application.ui.index4.invite.my

import android.os.Bundle
import com.galnera.application.R
import com.galnera.application.ui.index4.invite.GeneralListBean
import com.galnera.mylibrary.base.BaseFragment
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 我的邀请：我邀请的好友（分页）。
 */
class MyInviteFragment : BaseFragment() {

    private var adapter: InviteAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_general0

    override fun initAll() {
        adapter = InviteAdapter(ArrayList(), arguments?.getInt("type") ?: 2)
        pagedList(adapter) { requestList() }
    }

    override fun setListener() {
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this).api(MyInviteListApi().setParameters(page))
            .request(object : OnHttpListener<GeneralListBean<MyInviteListApi.Bean>> {
                override fun onSucceed(result: GeneralListBean<MyInviteListApi.Bean>?) {
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.run {
                        finishRefresh()
                        finishLoadMore()
                    }
                    // A missing page or list becomes an empty list, so the replace-or-append step
                    // and the empty-view check still run.
                    val list = result?.data?.data ?: ArrayList()
                    if (page == 1) adapter?.setList(list) else adapter?.addData(list)
                    if (adapter?.data.isNullOrEmpty()) adapter?.setEmptyView(R.layout.layout_empty)
                }

                override fun onFail(e: Exception?) {
                    // On failure only the refresh animation is stopped, and no message is shown.
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                }
            })
    }

    companion object {
        fun newInstance(args: Bundle?): MyInviteFragment {
            val fragment = MyInviteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
