/*
 * Shows a paged list of users who viewed the current user, with pull-to-refresh, load-more and
 * actions that only VIP users may use. initAll builds the list with an empty adapter, and
 * setListener wires the refresh, load-more and tap handlers. Both refresh and load-more adjust the
 * shared page counter and then call requestList, which replaces or appends rows depending on that
 * counter. processLogic loads the first page and listens for chat-state events that update
 * matching rows. Every tap checks the view model's current user data for is_vip, and that data is
 * re-requested on each onResume.
 */
package com.galnera.application.ui.index0.viewme

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.vip.VipActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import org.jetbrains.anko.startActivity
import java.net.URL

class ViewMeActivity : BaseActivity() {

    private var type = 1
    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    var adapter: ViewMeAdapter? = null
    /**
     * Holds the current user's data; its is_vip field decides whether any row or button action
     * runs or the VIP dialog is shown instead.
     */
    private val viewModel: ViewMeViewModel by viewModels()
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        (findViewById<TextView>(R.id.tv_topbar_title)).text = "谁看过我"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        adapter = ViewMeAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // Shown whenever the adapter holds no rows, which includes the moment before the first
        // page arrives.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        // Both paths share the page counter that requestList reads when the reply comes back.
        // Refresh resets it to 1, so the result replaces the list. Load-more increments it, so
        // after the first page a load-more sets page to 2 and the result is appended.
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

        adapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val item = adapter?.getItem(position)

            // Only is_vip exactly 1 passes; if the user data has not arrived yet the value is null
            // and the dialog is shown.
            if (viewModel.getData().value?.is_vip == 1) {
                // Rows whose id is 0 open nothing even for VIP users.
                if (item?.id != 0) {
                    startActivity<PersonalCenterActivity>("chatId" to item?.id.toString())
                }
            } else{
                showVipDialog()
            }
        }


        // Without registering these ids, the child click listener below would never receive taps
        // on the two buttons.
        adapter?.addChildClickViewIds(R.id.btn_hello, R.id.btn_message)

        adapter?.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.btn_hello -> {
                    if (viewModel.getData().value?.is_vip == 1) {
                        // The id is sent as a string; after the greeting, a refresh_user_is_chat
                        // event can switch this row's buttons.
                        viewModel.giveHelloGift(item?.id.toString())
                    } else{
                        showVipDialog()
                    }
                }
                R.id.btn_message -> {
                    if (viewModel.getData().value?.is_vip == 1) {
                        TUIUtils.startChat(item?.id.toString(), item?.nickname, 1)
                    } else{
                        showVipDialog()
                    }
                }
            }
        }
    }

    override fun processLogic() {
        page = 1
        requestList()
        viewModel!!.getData().observe(this) { data: UserBean? ->
        }
        viewModel!!.setRequestSucceedListener { code: Int, obj: Any? ->
            if (code == 66 && obj != null) {
                val msg = obj.toString()
            }
        }
        // The event value is a user id as a string. Every row whose id matches is marked is_chat =
        // 1 and redrawn, which makes the adapter hide the hello button and show the message
        // button.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this) { userId ->
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $userId")
            for ((index,bean) in adapter?.data.orEmpty().withIndex()) {
                if (StringUtils.equals(bean.id.toString(), userId)) {
                    bean.is_chat = 1
                    adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a VIP status gained in VipActivity gates taps correctly after
        // returning.
        viewModel!!.requestData()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(ViewMeApi().setParameters(page))
            .request(object : OnHttpListener<List<ViewMeApi.Bean>?> {
                override fun onSucceed(result: List<ViewMeApi.Bean>?) {
                    // Both indicators are stopped on success and on failure, because either a
                    // refresh or a load-more may be the call in progress.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // First page replaces the list, later pages are appended
                    val list = result.orEmpty()
                    // The counter is read when the reply arrives, so the branch follows the page
                    // value at that moment; a null result becomes an empty list.
                    if (page == 1) {
                        adapter?.setList(list)
                    } else {
                        adapter?.addData(list)
                    }
                }

                // On failure the list keeps its current rows, and a failed load-more steps the page
                // back so the next one asks for it again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    /**
     * The cancel button dismisses the dialog, while the confirm button opens VipActivity without
     * dismissing it.
     */
    private fun showVipDialog() {
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog>(com.galnera.application.R.layout.dialog_no_vip) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val cancel: TextView? = v?.findViewById(R.id.tv_cancel)
                    val go: TextView? = v?.findViewById(R.id.tv_ok)
                    cancel?.setOnClickListener {
                        dialog?.dismiss()
                    }
                    go?.setOnClickListener {
                        startActivity<VipActivity>()
                    }
                }
            }).show()
    }

    private fun showSVGA(url: String) {
        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    findViewById<SVGAImageView>(com.galnera.application.R.id.animationView).videoItem = videoItem
                    findViewById<SVGAImageView>(com.galnera.application.R.id.animationView).startAnimation()
                }

                override fun onError() {}
            })
        } catch (e: java.lang.Exception) {
        }
    }
}
