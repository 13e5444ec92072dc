/*
 * Shows a paged feed of dynamic posts in a RecyclerView inside a SmartRefreshLayout. initAll
 * builds the adapter with an empty list and a loading empty view. setListener wires
 * pull-to-refresh, load-more and the row and child clicks, and processLogic fires the first
 * request and subscribes to view model results and a bus event. The page counter ties these
 * together: refresh and load-more change it, then requestList reads it to build the request and,
 * when the response arrives, to choose between replacing and appending. initAll must run before
 * setListener, because the click listeners attach through dynamicAdapter, which stays null until
 * then.
 */
package com.galnera.application.ui.index1.latest

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.api.DynamicListTypeApi
import com.galnera.application.ui.index1.dynamic.DynamicAdapter
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import java.net.URL
import org.jetbrains.anko.startActivity

class LatestFragment : BaseFragment() {

    companion object {
        /**
         * The bundle is stored as given. Only a null bundle leaves type at 1 in initAll; a bundle
         * without "type" yields 0, since Bundle.getInt defaults to 0.
         */
        fun newInstance(args: Bundle?): LatestFragment {
            val fragment = LatestFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel by viewModels<LatestViewModel>()
    private var dynamicAdapter: DynamicAdapter? = null
    private var type = 1


    override fun getLayoutRes(): Int {
        return R.layout.fragment_latest
    }

    override fun initAll() {
        type = arguments?.getInt("type") ?: 1
        // The adapter starts empty, so the loading empty view stays visible until the first
        // response fills the list.
        dynamicAdapter = DynamicAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = dynamicAdapter
        dynamicAdapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onSucceed replace the whole list rather than append to
                // it.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is raised before the request, so requestList both sends and checks
                // the new page number.
                page++
                requestList()
            }
        })
        dynamicAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = dynamicAdapter?.getItem(position)
            // A missing item sends id 0 to the detail screen.
            requireActivity().startActivity<DynamicDetailActivity>("id" to (item?.id ?: 0))
        }
        // Only the views registered here raise the child click callback below. Their ids come from
        // the com.chatapp.yinyuan R class.
        dynamicAdapter?.addChildClickViewIds(com.chatapp.yinyuan.R.id.btn_hello, com.chatapp.yinyuan.R.id.btn_message, com.chatapp.yinyuan.R.id.btn_topic,com.chatapp.yinyuan.R.id.cl_video, com.chatapp.yinyuan.R.id.ll_like)
        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = dynamicAdapter?.getItem(position)
            when (view.id) {
                com.chatapp.yinyuan.R.id.btn_hello -> {
                    // A null user id is sent as an empty string.
                    viewModel
                        .giveHelloGift(item?.user_id?.toString() ?: "")

                }
                com.chatapp.yinyuan.R.id.btn_message -> {
                    TUIUtils.startChat(item?.user_id.toString(), item?.nickname, 1)
                }
                com.chatapp.yinyuan.R.id.btn_topic -> {
                    requireActivity().startActivity<TopicDetailActivity>("id" to (item?.topic_id ?: 0))
                }
                com.chatapp.yinyuan.R.id.cl_video->{
                    // Missing images or content are passed as empty strings.
                    PlayerActivity.start(mContext,item?.images.orEmpty(),item?.content.orEmpty())
                }
                com.chatapp.yinyuan.R.id.ll_like -> {
                    // A missing item sends id 0.
                    viewModel
                        .dianZan(item?.id ?: 0)
                }
                else -> {

                }
            }
        }
    }

    override fun processLogic() {
        requestList()
        // A result code of 1 reloads the feed from the first page. Other codes change nothing on
        // screen.
        viewModel.setRequestSucceedListener { code, data ->
            when (code) {
                1 -> {
                    page = 1
                    requestList()
                }
                66->{
                    if(data!=null) {
                        data.toString()
                    }
                }
                else -> {
                }
            }
        }
        // When the bus posts a user id string, every loaded row by that user gets is_chat set to 1
        // and is redrawn on its own, so several posts by one author all update. The match is on
        // the string form, so user_id 42 matches "42".
        LiveEventBus.get("refresh_user_is_chat", String::class.java)
            .observe(this@LatestFragment) { userId ->
                LogUtils.eTag("orange", "状态发生改变 IS_CHAT = ${userId}")
                dynamicAdapter?.data?.forEachIndexed { index, dynamicListBean ->
                    if (StringUtils.equals(
                            dynamicListBean.user_id.toString(),
                            userId
                        )
                    ) {
                            dynamicListBean.is_chat = 1
                        dynamicAdapter?.notifyItemChanged(index)
                    }
                }

            }
    }

    private fun requestList() {
        // The request is bound to this fragment. The first argument to setParameters is the type
        // read in initAll, and the second is the current page.
        EasyHttp.post(this)
            .api(DynamicListTypeApi().setParameters(type, page))
            .request(object : OnHttpListener<List<DynamicListBean>> {
                override fun onSucceed(result: List<DynamicListBean>?) {
                    // view can be null once the fragment's view is gone, and then the finish calls
                    // are skipped.
                    val srl = view?.findViewById<SmartRefreshLayout>(R.id.srl)
                    srl?.finishRefresh()
                    srl?.finishLoadMore()
                    // First page replaces the list, later pages append to it
                    if (page == 1) {
                        dynamicAdapter?.setList(result)
                    } else if (result != null) {
                        dynamicAdapter?.addData(result)
                    }
                }

                // On failure the refresh and load-more indicators stop and the loaded list stays as
                // it was; a failed load-more steps the page back so the next one asks for it again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    val srl = view?.findViewById<SmartRefreshLayout>(R.id.srl)
                    srl?.finishRefresh()
                    srl?.finishLoadMore()
                }
            })
    }


    /**
     * Decodes an SVGA animation from the url and plays it in animationView once parsing completes.
     * A malformed url throws from URL() and is caught with no action, and parse errors are ignored
     * too.
     */
    private fun showSVGA(url: String) {
        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    requireView().findViewById<SVGAImageView>(R.id.animationView).setVideoItem(videoItem)
                    requireView().findViewById<SVGAImageView>(R.id.animationView).startAnimation()
                }

                override fun onError() {

                }
            })
        } catch (e: Exception) {

        }
    }
}
