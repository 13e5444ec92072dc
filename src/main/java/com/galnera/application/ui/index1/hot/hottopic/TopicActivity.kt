/*
 * Shows the hot-topic list screen, a pull-to-refresh list whose rows open the topic detail screen.
 * initAll binds the views and an empty TopicAdapter, setListener wires the back button, refresh
 * and row clicks, and processLogic starts the first refresh. Every refresh calls requestList,
 * which posts HotTopicApi with the inherited page. RequestListListener then handles the reply.
 * Load-more fetches nothing and only stops the indicators.
 */
package com.galnera.application.ui.index1.hot.hottopic

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.jetbrains.anko.startActivity

class TopicActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    private var type = 1

    var adapter: TopicAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "热门话题"

        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        adapter = TopicAdapter(mutableListOf())

        // mContext comes from BaseActivity and serves as the context for the layout manager.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestList()
            }

            // The list isn't paged, so loading more only ends the animations.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl.finishRefresh()
                srl.finishLoadMore(1000)
            }

        })

        // A missing item leaves id at 0, and TopicDetailActivity treats 0 as an invalid topic and
        // closes itself.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = this.adapter?.getItem(position)
            var id = 0
            if (item != null) {
                id = item.getId()
            }

            startActivity<TopicDetailActivity>("id" to id)

        }
    }

    override fun processLogic() {
        // autoRefresh plays the refresh animation and fires onRefresh, so the first load uses the
        // same path as a pull-down.
        srl.autoRefresh()
    }

    /**
     * page is not changed in this class, so every refresh sends the same page value.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(HotTopicApi().setParameters(page))
            .request(RequestListListener(this))
    }
}
