/*
 * Shows the user's blocked list in a paged, pull-to-refresh RecyclerView and lets them open a
 * blocked user's profile or lift the block. initAll builds the views and an empty adapter,
 * setListener wires paging and clicks, and processLogic sends the first page request. Pages are
 * posted through EasyHttp with BlackListApi and handled by a BlackListRequestListener bound to
 * this activity. Removals go through BlackListViewModel, whose success callback reloads the list.
 */
package com.galnera.application.ui.index4.setting.blacklist

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.internals.AnkoInternals

class BlackListActivity : BaseActivity() {
    private val viewModel: BlackListViewModel by viewModels()
    private lateinit var recyclerView: RecyclerView
    var adapter: BlackListAdapter? = null
    lateinit var srl: SmartRefreshLayout
    private var type = 1

    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_topbar_title).text="黑名单"

        this.recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        this.srl = findViewById<SmartRefreshLayout>(R.id.srl)

        // The adapter starts empty and shows the loading layout as its empty view until a page
        // arrives.
        adapter = BlackListAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)

    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more raises the page counter before requesting, so from page 2 it asks for
                // page 3; refresh resets it to 1.
                page += 1
                requestList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }
        })
        adapter?.setOnItemClickListener { _, view, position ->
            val item = this.adapter?.getItem(position)
            // Opens the profile screen with the tapped row's id passed as the "chatId" extra.
            AnkoInternals.internalStartActivity(this, PersonalCenterActivity::class.java,
                    arrayOf("chatId" to item?.id.toString())
            )
        }
        // Without this registration the child click listener below never fires for the remove
        // button.
        adapter?.addChildClickViewIds(com.galnera.application.R.id.btn_remove)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = this.adapter?.getItem(position)

            when (view.id) {
                com.galnera.application.R.id.btn_remove-> {
                    // Only asks the view model to change this user's block state; the list itself
                    // is reloaded through requestSucceedListener.
                    viewModel.black(0,item?.id?:"")
                }
            }
        }

    }

    override fun processLogic() {
        requestList()
        viewModel.setRequestSucceedListener { type, results ->
            if (type == 1) {
                page = 1
                requestList()
            }
        }
    }

    private fun requestList() {
        EasyHttp.post(this)
                .api(BlackListApi().setParameters(page))
                .request(BlackListRequestListener(this))
    }
}
