package com.galnera.application.ui.index3.friend

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.model.HttpListData
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

/**
 * 密友列表：type 1（好友中心）用 FriendMiAdapter，其他用 FriendAdapter；每次回到前台刷新
 */
class FriendFragment : BaseFragment() {
    private var adapter: BaseQuickAdapter<FriendApi.Bean, *>? = null

    override fun getLayoutRes() = R.layout.fragment_general0

    override fun initAll() {
        adapter = if (arguments?.getInt("type") == 1) FriendMiAdapter(ArrayList()) else FriendAdapter(ArrayList())
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)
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
        adapter?.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<PersonalCenterActivity>("chatId" to adapter!!.getItem(position).user_id)
        }
    }

    override fun processLogic() {
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    private fun requestList() {
        EasyHttp.post(this).api(FriendMiApi().setParameters(page).setType(1))
            .request(object : HttpCallback<HttpBaseData<HttpListData<FriendApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<HttpListData<FriendApi.Bean>>?) {
                    smartRefreshOnFinish()
                    smartRefreshAddListData(adapter, result?.data?.list)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    smartRefreshOnFinish()
                }
            })
    }

    companion object {
        fun newInstance(args: Bundle?) = FriendFragment().apply { arguments = args }
    }
}
