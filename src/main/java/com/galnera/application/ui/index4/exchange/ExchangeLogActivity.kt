/*
 * Shows the exchange history as a paged list. initAll builds the RecyclerView with an empty
 * MoneyHistoryAdapter, setListener wires pull-to-refresh and load-more, and processLogic starts
 * the first load. Every load posts GoldHistoryApi with the fixed value 19 and the inherited page
 * counter, and ExchangeLogRequestListener gets the response along with this activity.
 */
package com.galnera.application.ui.index4.exchange

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index4.moneyhistory.GoldHistoryApi
import com.galnera.application.ui.index4.moneyhistory.MoneyHistoryAdapter
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ExchangeLogActivity : BaseActivity() {
    var adapter: MoneyHistoryAdapter? = null
    private var type = 1
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout

    override fun getLayoutRes(): Int { return R.layout.activity_general0}

    override fun initAll() {
        BarUtils.setStatusBarColor(this, 0)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "兑换记录"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        // The adapter starts with an empty list and is built with the same 19 that requestList
        // sends.
        adapter = MoneyHistoryAdapter(arrayListOf(),19)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // The loading layout stays visible while the adapter holds no rows.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            this@ExchangeLogActivity.onBackPressed()
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh sets page back to 1 so the request fetches the first page again.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request, so after page 1 the next load-more
                // asks for page 2.
                page++
                requestList()
            }

        })
    }

    override fun processLogic() {
        // This first load runs once; later loads come only from the refresh layout.
        page = 1
        requestList()
    }


    private fun requestList() {
        EasyHttp.post(this)
            .api(
                GoldHistoryApi()
                    .setParameters(19,page)
            )
            .request(ExchangeLogRequestListener(this))
    }
}
