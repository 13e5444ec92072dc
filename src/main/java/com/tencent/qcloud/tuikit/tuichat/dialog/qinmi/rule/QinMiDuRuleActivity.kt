/*
 * Shows the intimacy-rule screen. It requests the rule data through QinMiDuRuleViewModel, then
 * fills a title, a description and a level list from the returned bean. Pull-to-refresh repeats
 * the same request, and the single success callback both redraws the page and ends the refresh
 * animation. Load-more is switched off and only closes its indicator.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class QinMiDuRuleActivity : BaseActivity() {

    private var adapter: QinMiDuRuleAdapter? = null
    private var type = 1

    private val viewModel: QinMiDuRuleViewModel by viewModels()

    override fun getLayoutRes(): Int {
        return R.layout.activity_qin_mi_du_rule
    }

    override fun initAll() {

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_topbar_title).text = "亲密度规则"
        // Starts with an empty list so the RecyclerView can render before data arrives;
        // setNewInstance in processLogic later swaps in the real rows.
        adapter = QinMiDuRuleAdapter(ArrayList())
        findViewById<RecyclerView>(com.galnera.application.R.id.rvXinShouTask).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvXinShouTask).adapter = adapter
        // The loading layout stays visible while the adapter holds no rows, including when the
        // response carries a null list.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
        findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.setEnableLoadMore(false)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.requestList()
            }

            // Load-more is disabled in initAll, so this only closes any open indicator, the
            // load-more one after a 1000 ms delay, without fetching anything.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishRefresh()
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishLoadMore(1000)
            }


        })
    }

    override fun processLogic() {
        viewModel.requestList()
        // Only what == 1 is handled. A null bean gives an empty title, description and list, and
        // in every case both refresh indicators are finished here.
        viewModel.setRequestSucceedListener { what, data ->
            if (what == 1) {
                val listBean = data as QinMiDuRuleApi.Bean?
                findViewById<TextView>(com.galnera.application.R.id.tv_title).text = listBean?.title ?: ""
                findViewById<TextView>(com.galnera.application.R.id.tv_content).text = listBean?.desc ?: ""
                adapter?.setNewInstance(listBean?.list ?: ArrayList())
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishRefresh()
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishLoadMore()
            }
        }
    }
}
