/*
 * Shows the system-notification list with pull-to-refresh and load-more paging. initAll builds the
 * adapter with a loading empty view, setListener wires up back, refresh, load-more and item taps,
 * and processLogic starts the first fetch. Every fetch goes through requestList, which posts
 * NotifyApi for the current page. On page 1 it replaces the list, and on later pages it appends,
 * updating the refresh layout's load-more state as it goes.
 */
package com.galnera.application.ui.index3.notify

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.HomeBaseBean
import com.galnera.mylibrary.webview.WebViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class NotifyActivity : BaseActivity() {
    private val viewModel: NotifyViewModel by viewModels()
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    private var type: Int = 1
    var adapter: NotifyAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_notify
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        val title = findViewById<TextView>(R.id.tv_topbar_title)
        title.text = "系统通知"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        // The adapter starts with an empty mutable list, and rows arrive only from requestList.
        adapter = NotifyAdapter(ArrayList<NotifyApi.Bean>())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // The loading view stays until the first response either fills the list or swaps in the
        // empty-data layout.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more advances the page by one before fetching, so the callback sees page >
                // 1 and appends.
                page++
                requestList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh resets to page 1, which makes onSucceed replace the whole list through
                // setList.
                page = 1
                requestList()
            }
        })
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
             // Tapping a row opens its content in WebViewActivity under its title, and missing
             // values are passed as empty strings.
             WebViewActivity.loadData(mContext,item?.content?:"",item?.title?:"")

        }
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(NotifyApi().setParameters(page))
            .request(object : HttpCallbackProxy<HomeBaseBean<NotifyApi.Bean>>(this) {

                override fun onSucceed(bean: HomeBaseBean<NotifyApi.Bean>?) {
                    srl.finishRefresh()
                    // Only a non-null, non-empty data list counts as results. For example, page 3
                    // with 0 items falls to the else branch and disables load-more.
                    if (bean?.data != null && bean.data?.size!! > 0) {
                        if (page <= 1) {
                            adapter?.setList(bean?.data)
                        } else {
                            adapter?.addData(bean?.data!!)
                        }
                        srl.setEnableLoadMore(true)
                        srl.finishLoadMore()
                    } else {
                        // An empty first page clears the list and replaces the loading view
                        // with the empty-data layout.
                        if (page <= 1) {
                            adapter?.setList(null)
                            adapter?.setEmptyView(R.layout.layout_empty_data)
                        } else {
                            srl.setEnableLoadMore(false)
                            srl.finishRefresh()
                            srl.finishLoadMore()
                        }

                    }
                }

                override fun onFail(e: Exception?) {
                    // On failure, page 1 keeps load-more enabled while a later page turns it off.
                    // Both paths stop the refresh and load-more indicators.
                    if (page <= 1) {
                        srl.setEnableLoadMore(true)
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    } else {
                        srl.setEnableLoadMore(false)
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                }

            })
    }
}
