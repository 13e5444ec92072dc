/*
 * Shows a help list of collapsible entries and a button that starts a chat with a randomly chosen
 * customer service agent. On start, processLogic shows a wait dialog, asks HelpViewModel for
 * agents and posts the first HelpApi page. The dialog closes once keFuList delivers a value.
 * Refresh and load-more change the page counter and repost the request, whose results go to a
 * HelpRequestListener bound to this activity. Tapping an entry flips its checked flag, which
 * HelpAdapter reads to expand or collapse it.
 */
package com.galnera.application.ui.index4.setting.help

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseActivity
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import java.util.Random

class HelpActivity : BaseActivity() {
    private val viewModel: HelpViewModel by viewModels()
    private lateinit var recyclerView: RecyclerView
    var adapter: HelpAdapter? = null
    lateinit var srl: SmartRefreshLayout
    private var type=1

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_help
    }

    override fun initAll() {

        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_topbar_title).text="客服中心"

        this.recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        this.srl = findViewById<SmartRefreshLayout>(R.id.srl)

        adapter = HelpAdapter(ArrayList())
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
            if (item != null) {
                // A null flag counts as collapsed, so the first tap sets it to true and expands
                // the entry.
                item.checked = !(item.checked ?: false)
            }
            // Redraws every row so the toggled entry is bound again with its new arrow and content
            // visibility.
            this.adapter?.notifyDataSetChanged()
        }
        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_ke_fu).setOnClickListener {
            val value = viewModel.keFuList.value
            // The size check matters because Random.nextInt(0) throws; with 3 agents the pick is
            // index 0, 1 or 2.
            if (value!=null&&value.size>0){
                val bean = value?.get(Random().nextInt(value.size))
                TUIUtils.startChat((bean?.id?:0).toString(), bean?.nickname?:"", 1)
            }else{
                // Shown while the agent list is not yet loaded or when it is empty.
                ToastUtils.showShort("暂无在线客服")
            }
        }

    }

    override fun processLogic() {
        WaitDialog.show("")
        viewModel.requestKeFuList()
        requestList()
        // Any keFuList emission closes the wait dialog, even an empty list; the HelpApi page
        // request has no effect on it.
        viewModel.keFuList.observe(this){
            WaitDialog.dismiss()
        }
    }

    private fun requestList() {
        EasyHttp.post(this)
                .api(HelpApi().setParameters(page))
                .request(HelpRequestListener(this))
    }
}
