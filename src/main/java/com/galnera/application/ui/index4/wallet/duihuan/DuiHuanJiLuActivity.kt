/*
 * Displays a paged list of wallet records in a pull-to-refresh RecyclerView and picks the record
 * kind from the "type" intent extra. Each request posts DuiHuanJiLuApi with the current page and
 * type through EasyHttp and passes the response to RequestListCallback. A refresh resets page to
 * 1, and load-more advances it by one.
 */
package com.galnera.application.ui.index4.wallet.duihuan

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

/**
 * type = 1收益记录
 * type = 2兑换记录
 */

class DuiHuanJiLuActivity : BaseActivity() {
    var adapter: DuiHuanJiLuApiAdapter? = null

    private var type = 1
    lateinit var srl: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutRes(): Int = R.layout.activity_general0

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        // A missing intent and a missing extra both fall back to 1. Any value other than 1 gets
        // the second title but is sent to the API unchanged.
        type = intent?.getIntExtra("type", 1) ?: 1
        if (type == 1) {
            findViewById<TextView>(R.id.tv_topbar_title).text = "收益记录"
        } else {
            findViewById<TextView>(R.id.tv_topbar_title).text = "兑换记录"
        }

        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        // The list starts empty, so the empty layout set below shows until rows are added.
        adapter = DuiHuanJiLuApiAdapter(ArrayList(), 19)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)//【空布局】
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {//返回
            onBackPressed()
        }

        // srl is lateinit, so this must run after initAll has assigned it, or it throws
        // UninitializedPropertyAccessException.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page is incremented before the request, for example from 1 to 2, so the call
                // asks for the following page.
                page += 1
                requestList()
            }
        })
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    //请求接口
    private fun requestList() {
        // Uses the page and type values current at call time.
        EasyHttp.post(this)
            .api(DuiHuanJiLuApi().setPage(page).setType(type))
            .request(RequestListCallback(this))
    }
}
