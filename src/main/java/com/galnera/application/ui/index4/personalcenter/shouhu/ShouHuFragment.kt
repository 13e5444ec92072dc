/*
 * Shows one paged list of guard relations in a pull-to-refresh RecyclerView. initAll reads type
 * and user id from the arguments. The refresh layout resets or advances page and calls
 * requestList, and each reply goes to the list helpers. Tapping a row opens that person's
 * PersonalCenterActivity.
 */
package com.galnera.application.ui.index4.personalcenter.shouhu

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

/**
 * One tab of ShouHuActivity2: type 1 lists whom the user ("id") guards, type 2 who guards them.
 */
class ShouHuFragment : BaseFragment() {

    /**
     * type and user_id are set from the arguments in initAll and do not change afterwards; type
     * falls back to 1 when the argument is missing.
     */
    private var type = 1
    private var user_id = ""
    private var adapter: ShouHuAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_general0

    override fun initAll() {
        type = arguments?.getInt("type", 1) ?: 1
        user_id = arguments?.getString("id") ?: ""
        adapter = ShouHuAdapter(arrayListOf(), type)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // A loading layout serves as the empty view until the first page arrives.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh sets page to 1 and load-more raises it, say from 2 to 3, before
                    // requestList reads it.
                    page = 1
                    requestList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    requestList()
                }
            })
        // Opens the tapped row's profile, passing its id under the "chatId" extra; a row without
        // an id passes null.
        adapter?.setOnItemClickListener { _, _, position ->
            mContext.startActivity<PersonalCenterActivity>("chatId" to adapter?.getItem(position)?.id)
        }
    }

    override fun processLogic() {
        requestList()
    }

    private fun requestList() {
        // page is read when the request is built, so whichever listener changed it last decides
        // which page is asked for.
        EasyHttp.post(this)
            .api(ShouHuApi().setParameters(user_id, page).setType(type))
            .request(object : OnHttpListener<HttpData<MutableList<ShouHuApi.Bean>>> {
                override fun onSucceed(result: HttpData<MutableList<ShouHuApi.Bean>>?) {
                    smartRefreshOnFinish()
                    smartRefreshAddListData(adapter, result?.data)
                }

                override fun onFail(e: Exception?) {
                    // A failure only ends the refresh or load state and leaves the list as it was.
                    smartRefreshOnFinish()
                }
            })
    }

    companion object {
        /**
         * Use this instead of the constructor, so that "type" and "id" arrive as arguments for
         * initAll to read.
         */
        fun newInstance(args: Bundle?): ShouHuFragment {
            val fragment = ShouHuFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
