/*
 * Shows one topic's detail screen, with a header and a paged feed of posts under that topic. The
 * topic id arrives as the "id" extra. It drives two loads: the header data through
 * TopicDetailViewModel, observed in processLogic, and the feed through requestList with the
 * inherited page. Row and child clicks open post details, the video player or chat, or send a
 * greeting or a like through the view model. A LiveEventBus event marks the rows of a given user
 * as chatted.
 */
package com.galnera.application.ui.index1.hot.hottopic.detail

import android.view.View
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyHttp
import com.galnera.application.R
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.api.DynamicListIdApi
import com.galnera.application.ui.index1.dynamic.DynamicAdapter
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils

import java.net.URL

import kotlinx.android.synthetic.main.activity_topic_detail.*
import org.jetbrains.anko.startActivity

class TopicDetailActivity : BaseActivity() {

    /**
     * The view model is scoped to this activity, so its data LiveData outlives configuration
     * changes while the activity exists.
     */
    private val viewModel: TopicDetailViewModel by viewModels()
    private var topicId = 0
    var dynamicAdapter: DynamicAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_topic_detail
    }

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        // A null intent or a missing extra both give 0.
        topicId = intent?.getIntExtra("id", 0) ?: 0
        // An id of 0 shows a toast and closes the screen. finish() does not return early, so the
        // setup below still runs.
        if (topicId == 0) {
            ToastUtils.showShort("无效的话题")
            finish()
        }
        dynamicAdapter = DynamicAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = dynamicAdapter
        dynamicAdapter?.setEmptyView(R.layout.layout_empty_loading)

        // The result arrives through viewModel.data, which is observed in processLogic.
        viewModel.requestData(topicId)

        requestList()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh goes back to page 1, and load-more moves forward one page. For example,
                // two load-mores after a refresh request pages 2 and 3.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                requestList()
            }

        })

        dynamicAdapter?.setOnItemClickListener { _, _, position ->
            val item: DynamicListBean? = dynamicAdapter?.getItem(position)
            var id = 0
            if (item != null) {
                id = item.getId()
            }

            // As in the list screen, a missing item sends id 0.
            startActivity<DynamicDetailActivity>("id" to id)

        }

        // BaseQuickAdapter only sends child clicks for views registered here, so a new button must
        // be added here as well as to the when branch below.
        dynamicAdapter?.addChildClickViewIds(
            com.chatapp.yinyuan.R.id.btn_hello,
            com.chatapp.yinyuan.R.id.btn_message,
            com.chatapp.yinyuan.R.id.btn_topic,
            com.chatapp.yinyuan.R.id.cl_video,
            com.chatapp.yinyuan.R.id.ll_like
        )
        dynamicAdapter?.setOnItemChildClickListener { _, view, position ->
            val item: DynamicListBean? = dynamicAdapter?.getItem(position)
            when (view.id) {
                com.chatapp.yinyuan.R.id.cl_video -> {
                    PlayerActivity.start(
                        mContext, item?.getImages() ?: "",
                        item?.getContent() ?: ""
                    )
                }
                com.chatapp.yinyuan.R.id.btn_hello -> {
                    // A null item or user id falls back to an empty string before the id is sent.
                    viewModel.giveHelloGift((item?.getUser_id() ?: "").toString())
                }
                com.chatapp.yinyuan.R.id.btn_message -> {
                    TUIUtils.startChat(item?.getUser_id().toString(), item?.getNickname(), 1)
                }
                com.chatapp.yinyuan.R.id.btn_topic -> {
                }
                com.chatapp.yinyuan.R.id.ll_like -> {

                    // A null item sends a like for id 0.
                    viewModel.dianZan(item?.getId() ?: 0)
                }
            }
        }
    }

    override fun processLogic() {
        // Fills the header each time the view model posts topic data. The same image is loaded
        // into both the background and the round avatar.
        viewModel.data.observe(this, Observer {
            ImageLoader.loadImage(mContext, iv_bg, it.getImage())
            ImageLoader.loadImage(mContext, riv, it.getImage())
            tv_name.text = it.getName()
            tv_number.text = it.getT_number().toString() + "条动态"
            tv_gonggao.text = it.getInfo()

            // Same badge rule as TopicAdapter: 1 is hot, 2 is new, anything else hides both.
            when (it.getIcon_type()) {
                1 -> {
                    iv_hot.visibility = View.VISIBLE
                    iv_new.visibility = View.GONE
                }
                2 -> {
                    iv_hot.visibility = View.GONE
                    iv_new.visibility = View.VISIBLE
                }
                else -> {
                    iv_hot.visibility = View.GONE
                    iv_new.visibility = View.GONE
                }
            }

        })

        viewModel.setRequestSucceedListener { type, _ -> if (type == 1) { page = 1; requestList() } }

        // Both sides are compared as strings, so a posted "42" matches rows whose user id is 42.
        // Only the matching rows are set to is_chat 1 and redrawn, and the rest of the list is
        // left unchanged.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this) { userId ->
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $userId")
            for ((index, datum) in dynamicAdapter?.data?.withIndex() ?: emptyList()) {
                if (StringUtils.equals(datum.getUser_id().toString(), userId)) {
                    datum.setIs_chat(1)
                    dynamicAdapter?.notifyItemChanged(index)
                }
            }

        }
    }

    /**
     * Sends the topic id together with the current page. Refresh and load-more set page before
     * they call this.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(DynamicListIdApi().setParameters(topicId, page))
            .request(RequestListListener(this))
    }

    /**
     * Downloads an SVGA animation from the URL and plays it in animationView once parsing
     * completes. A malformed URL throws in the URL constructor and is caught below, and parse
     * errors are ignored.
     */
    private fun showSVGA(url: String) {

        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    animationView.videoItem = videoItem
                    animationView.startAnimation()
                }

                override fun onError() {

                }
            })

        } catch (e: Exception) {
        }
    }
}
