/*
 * Shows a paged list of withdrawal records. initAll builds the RecyclerView with an empty adapter
 * and a loading placeholder, and processLogic fetches the first page. Pull-to-refresh or load-more
 * changes the inherited page counter before each POST. Each response goes to
 * WithdrawalLogListListener, which is given this activity.
 */
package com.galnera.application.ui.index4.withdrawal

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class WithdrawalLogActivity : BaseActivity() {


    /**
     * Starts with an empty list. It is public and nullable, so code outside this class that holds
     * the activity can reach it.
     */
    var adapter: WithdrawalLogAdapter? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned in initAll. Reading it before then, for example in setListener, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var srl: SmartRefreshLayout
    private var type = 1


    override fun getLayoutRes(): Int = R.layout.activity_general0

    override fun initAll() {
        BarUtils.setStatusBarColor(this@WithdrawalLogActivity, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this@WithdrawalLogActivity, true)

        findViewById<TextView>(R.id.tv_topbar_title).text = "提现记录"

        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        adapter = WithdrawalLogAdapter(mutableListOf())
        recyclerView.layoutManager =
            LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // Until data arrives, the list shows the loading layout as its empty view.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh goes back to the first page: after pages 1 to 3 have loaded, a pull sets
                // page back to 1.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more moves one page forward, for example from 2 to 3. The counter changes
                // before the request, so it has already moved even if that request fails.
                page = page + 1
                requestList()
            }
        })
    }

    override fun processLogic() {

        page = 1
        requestList()
    }

    /**
     * Sends page as the only parameter of WithdrawalLogApi and hands this activity to
     * WithdrawalLogListListener for the response.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(
                WithdrawalLogApi()
                    .setParameters(page)
            )
            .request(WithdrawalLogListListener(this))
    }


}
