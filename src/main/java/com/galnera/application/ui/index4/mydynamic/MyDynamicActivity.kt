/*
 * Shows the signed-in user's own posts in a list with pull-to-refresh and paging. initAll builds
 * the list and its adapter, and setListener wires up refresh, load-more, row taps and child-button
 * taps. processLogic sends the first request and reloads from page 1 whenever the view model
 * reports a type-1 success. Every request goes through requestList, which reads the shared page
 * counter, so refresh sets page to 1 before requesting and load-more increments it first.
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
import com.galnera.application.MyApplication
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import org.jetbrains.anko.startActivity

/**
 * 我的动态
 */
class MyDynamicActivity : BaseActivity() {

    /**
     * Tied to this activity's lifecycle by viewModels(); dianZan is called on it for likes, and
     * its success callback drives the reload set up in processLogic.
     */
    private val viewModel: MyDynamicViewModel by viewModels()
    private var type = 1
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    var dynamicAdapter: MyDynamicAdapter? = null
    /**
     * This layout must contain tv_topbar_title, recyclerView, srl and iv_left, because initAll and
     * setListener look up those ids.
     */
    override fun getLayoutRes() = R.layout.activity_general0

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的动态"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        // The adapter starts with an empty list, so the empty view set below is what appears until
        // rows are added.
        dynamicAdapter = MyDynamicAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = dynamicAdapter
        // The empty layout comes from the application module's R, not from the R imported at the
        // top.
        dynamicAdapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    /**
     * Relies on initAll having run first: srl is lateinit and would throw here, and the ?. calls
     * on a null dynamicAdapter would silently skip every click listener.
     */
    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        //刷新加載更多
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                requestList()
            }

        })
        //item
        dynamicAdapter?.setOnItemClickListener { adapter, view, position ->
            val item: DynamicListBean? = dynamicAdapter?.getItem(position)
            // A missing item opens the detail screen with id 0.
            startActivity<DynamicDetailActivity>("id" to (item?.id ?: 0))
        }
        // Only the ids registered here reach the child click listener below; any other view in the
        // row never triggers it.
        dynamicAdapter?.addChildClickViewIds(
            R.id.btn_hello,
            R.id.btn_message,
            R.id.btn_topic,
            R.id.cl_video,
            R.id.ll_like,
            R.id.iv_del
        )
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val element = dynamicAdapter?.getItem(position)
            when (view.id) {
                R.id.btn_hello -> {
                }
                R.id.ll_like -> {
                    // A null element sends id 0. The refresh of the like state depends on
                    // processLogic's listener, which reloads page 1 only when the view model
                    // reports type 1.
                    viewModel.dianZan(element?.id ?: 0)
                }
                R.id.btn_message -> {
                    // Opens a chat with the post's author, passing the user id as text together
                    // with the nickname.
                    TUIUtils.startChat(element?.user_id.toString(), element?.nickname, 1)
                }

                R.id.btn_topic -> {//话题
                    startActivity<TopicDetailActivity>("id" to (element?.topic_id ?: 0))
                }
                R.id.cl_video -> {
                    // For video posts the video address is stored in images, so that field is
                    // passed as the source, with the post text as the second argument.
                    PlayerActivity.start(mContext,
                        element?.images ?: "",
                        element?.content ?: "",
                    )
                }
                R.id.iv_del -> {//删除动态
                    val bean = DialogCommonBean()
                    bean.btnTextL = "取消"
                    bean.btnTextR = "确定"

                    DialogCommon(mContext,
                        "确定要删除此条动态吗？",
                        "删除后不可恢复",
                        bean
                    ) {
                        // confirmDelete receives this activity and the element, which may be null,
                        // only after the user accepts the dialog.
                        confirmDelete(this,element)
                    }.show()
                }
                else -> {}
            }
        }
    }

    override fun processLogic() {
        requestList()
        // Any type-1 success resets paging, so the whole list is reloaded from the first page
        // rather than patched row by row.
        viewModel.setRequestSucceedListener { type, content ->
            if (type == 1) {
                page = 1
                requestList()
            }
        }
    }

    /**
     * Sends the current user's id and the shared page: 1 after a refresh, then 2, 3 and so on
     * after each load-more.
     */
    private fun requestList() {
        val id = MyApplication.getInstance().getStoredUser().id
        EasyHttp.post(this)
            .api(MyDynamicListApi().setParameters(id, page))
            .request(MyDynamicListListener(this))
    }
}
