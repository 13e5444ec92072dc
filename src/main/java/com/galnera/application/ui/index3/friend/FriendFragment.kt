/*
 * Lists the user's close friends in a paged pull-to-refresh list and opens a profile when a row is
 * tapped. The "type" argument only chooses which of two adapters draws the rows; the request
 * itself always asks FriendMiApi for type 1. Loading is wired through pagedList, which is given
 * requestList as its reload action. onResume calls autoRefresh, so the list reloads each time the
 * fragment comes back.
 */
package com.galnera.application.ui.index3.friend

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.model.HttpListData
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.jetbrains.anko.startActivity

/**
 * 密友列表：type 1（好友中心）用 FriendMiAdapter，其他用 FriendAdapter；每次回到前台刷新
 */
class FriendFragment : BaseFragment() {
    private var adapter: BaseQuickAdapter<FriendApi.Bean, *>? = null

    override fun getLayoutRes() = R.layout.fragment_general0

    override fun initAll() {
        // Bundle.getInt returns 0 for a missing key, so missing arguments or a missing "type" pick
        // FriendAdapter; only type 1 picks FriendMiAdapter.
        adapter = if (arguments?.getInt("type") == 1) FriendMiAdapter(ArrayList()) else FriendAdapter(ArrayList())
        pagedList(adapter) { requestList() }
    }

    override fun setListener() {
        // If adapter is still null here, no click listener is attached.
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
                    // Rows come from data.list of the reply, not from data itself.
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
