/*
 * Shows a paged list of posts for the user whose id arrives in the "user_id" intent extra, with
 * pull-to-refresh and load-more. initAll reads the id and builds the adapter, setListener wires
 * paging and taps, and processLogic fires the first load. Every load goes through requestList,
 * which reads the page counter that the refresh and load-more handlers and the view-model callback
 * set before calling it. Row taps open the post, its topic, a chat or the video player, and a like
 * is passed to the view model.
 */
package com.galnera.application.ui.index4.mydynamic

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.dynamic.DynamicAdapter
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import org.jetbrains.anko.startActivity

class UserDynamicActivity : BaseActivity() {
    var dynamicAdapter: DynamicAdapter? = null
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    private val viewModel: MyDynamicViewModel by viewModels()

    private var user_id: String = ""

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_topbar_title).text = "Ta的动态"

        // A missing extra leaves the id empty, and that empty value is then sent with every list
        // request.
        user_id = intent?.getStringExtra("user_id") ?: ""
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        dynamicAdapter = DynamicAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = dynamicAdapter
        // The loading layout stands in whenever the list has no rows, so it also stays if the
        // first load returns nothing.
        dynamicAdapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes onSucceed replace the rows instead of appending to them.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter moves before the request, so requestList asks for the next page, for
                // example 2 after 1.
                page++
                requestList()
            }
        })

        dynamicAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = dynamicAdapter?.getItem(position)

            // A null item opens the detail screen with id 0.
            startActivity<DynamicDetailActivity>("id" to (item?.id ?: 0))
        }
        // Only the views listed here reach the child click listener below.
        dynamicAdapter?.addChildClickViewIds(
            R.id.btn_hello, R.id.btn_message, R.id.btn_topic, R.id.cl_video, R.id.ll_like
        )
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = dynamicAdapter?.getItem(position)

            when (view.id) {
                R.id.btn_topic -> {
                    startActivity<TopicDetailActivity>("id" to (item?.topic_id ?: 0))
                }
                R.id.btn_message -> {
                    TUIUtils.startChat(
                        item?.user_id.toString(),
                        item?.nickname, 1
                    )
                }
                R.id.cl_video -> {
                    PlayerActivity.start(mContext, item?.images ?: "", item?.content ?: "")
                }
                R.id.ll_like -> {
                    viewModel.dianZan(item?.id ?: 0)
                }
            }


        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }

    override fun processLogic() {
        requestList()

        // Code 1 from the view model reloads from page 1, so a change such as a like shows up in
        // the list; any other code is ignored.
        viewModel.setRequestSucceedListener { code, data ->
            if (code == 1) {
                page = 1
                requestList()
            }
        }
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(MyDynamicListApi().setParameters(user_id, page))
            .request(object : OnHttpListener<MutableList<DynamicListBean>> {
                override fun onSucceed(result: MutableList<DynamicListBean>?) {
                    // Both indicators are finished because one callback serves refresh and
                    // load-more alike.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // first page replaces the list, later pages append to it
                    if (page == 1) {
                        dynamicAdapter?.setList(result)
                    } else {
                        // A null result on a later page leaves the existing rows unchanged.
                        result?.let { dynamicAdapter?.addData(it) }
                    }
                }

                override fun onFail(e: Exception?) {
                    // A failed load-more steps the page back, so the next one asks for it again.
                    if (page > 1) page--
                    // Stopping both indicators keeps a failed request from leaving a spinner
                    // running.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })

    }
}
