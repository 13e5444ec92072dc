/*
 * Shows the call records in a pull-to-refresh list and opens the other user's profile when a row
 * is tapped. Refresh, load-more and every onResume all go through requestList, which reads the
 * shared page counter. Each caller therefore sets page first: 1 to start over, or one more than
 * before to fetch the next page. Both the success and failure callbacks stop the refresh
 * animation. The empty view starts as a loading layout and is replaced by the no-calls layout only
 * when a first page comes back empty.
 */
package com.galnera.application.ui.index3.called

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

/**
 * 通话记录：每次回到前台刷新，点开对方主页
 */
class CalledFragment : BaseFragment() {
    /**
     * Starts with an empty list; rows arrive only through smartRefreshAddListData.
     */
    val adapter = CalledAdapter(ArrayList())

    override fun getLayoutRes() = R.layout.fragment_general0

    override fun initAll() {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                requestList()
            }
        })
        // Rows are keyed by user_id, which is passed as "chatId" to the profile screen.
        adapter.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<PersonalCenterActivity>("chatId" to adapter.getItem(position).user_id)
        }
    }

    override fun processLogic() {
    }

    override fun onResume() {
        super.onResume()
        page = 1
        // Runs on every return to the foreground, so the list always restarts from page 1.
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this).api(CalledApi().setParameters(page))
            .request(object : HttpCallback<HttpBaseData<MutableList<CalledApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<CalledApi.Bean>>?) {
                    smartRefreshOnFinish()
                    smartRefreshAddListData(adapter, result?.data)
                    // Example: a refresh that returns no rows leaves data empty with page 1, so
                    // the no-calls layout appears; an empty reply for page 3 fails the page check
                    // and the empty view is left alone.
                    if (page == 1 && adapter.data.isEmpty()) adapter.setEmptyView(R.layout.layout_empty_call)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    smartRefreshOnFinish()
                }
            })
    }
}
