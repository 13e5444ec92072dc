/*
 * Shows a paged feed of posts in a vertical list, under a horizontal strip of topic cards and an
 * image banner. initAll creates both adapters and layout managers. setListener wires
 * pull-to-refresh, load-more and row clicks. processLogic makes the first feed request and
 * subscribes to the view model and the event bus. The feed is fetched over HTTP using the page
 * counter: page 1 replaces the list and later pages are appended, while topics and banners arrive
 * as view model live data.
 */
package com.galnera.application.ui.index1.hot

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.application.ui.index0.api.BannerApi
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.api.DynamicListTypeApi
import com.galnera.application.ui.index1.dynamic.DynamicAdapter
import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity
import com.galnera.application.ui.index1.hot.hottopic.TopicActivity
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.demo.banner.ImageAdapter
import com.galnera.mylibrary.webview.WebViewActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_hot.view.*
import org.jetbrains.anko.startActivity
import java.net.URL

class HotFragment : BaseFragment() {

    private val viewModel: HotViewModel by viewModels()

    /**
     * Becomes 1 only when no arguments bundle is set; a bundle without the "type" key gives 0 from
     * getInt.
     */
    private var type = 1

    companion object {
        /**
         * The bundle is stored as the fragment's arguments, so initAll can read "type" from it,
         * and Android keeps it when the fragment is recreated.
         */
        fun newInstance(args: Bundle?): HotFragment {
            val fragment = HotFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var dynamicAdapter: DynamicAdapter? = null
    private var hotTopicAdapter: HotHotTopicAdapter? = null

    override fun initAll() {
        type = arguments?.getInt("type") ?: 1

        dynamicAdapter = DynamicAdapter(arrayListOf())
        requireView().recyclerView.layoutManager = LinearLayoutManager(mContext)
        requireView().recyclerView.adapter = dynamicAdapter

        // Half the screen minus a 30dp margin, in pixels; for example a 1080px screen at density 3
        // gives 540 - 90 = 450px per topic card.
        val topicWidth = ScreenUtils.getAppScreenWidth() / 2 - ConvertUtils.dp2px(30f)

        hotTopicAdapter = HotHotTopicAdapter(arrayListOf(), topicWidth)
        // keeps every topic item at topicWidth
        val topicLayoutManager = object : LinearLayoutManager(mContext) {
            // Every layout params object checked here is forced to topicWidth and accepted, so
            // each card gets that width whatever its layout file sets.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = topicWidth
                return true
            }
        }
        topicLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().rvTopic.layoutManager = topicLayoutManager
        requireView().rvTopic.adapter = hotTopicAdapter

    }

    override fun getLayoutRes() = R.layout.fragment_hot

    override fun setListener() {
        requireView().srl.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //数据变化需要更新数据状态
                    page = 1
                    requestList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The counter is raised before the request, because requestList sends the
                    // current page.
                    page ++
                    requestList()
                }
            })
        }

        // Opens the topic detail with the tapped topic's id, or 0 when the item or its id is null.
        hotTopicAdapter?.setOnItemClickListener { adapter, view, position ->
            requireActivity().startActivity<TopicDetailActivity>("id" to (hotTopicAdapter?.getItem(position)?.id ?: 0))
        }

        dynamicAdapter?.setOnItemClickListener { adapter, view, position ->
            requireActivity().startActivity<DynamicDetailActivity>("id" to (dynamicAdapter?.getItem(position)?.id ?: 0))
        }

       dynamicAdapter?.run {
           // Only views registered here are passed to the child click listener below.
           addChildClickViewIds(com.chatapp.yinyuan.R.id.btn_hello, com.chatapp.yinyuan.R.id.btn_message, com.chatapp.yinyuan.R.id.btn_topic, com.chatapp.yinyuan.R.id.cl_video, com.chatapp.yinyuan.R.id.ll_like)
       }

        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = dynamicAdapter?.getItem(position)
            when (view.id) {
                com.chatapp.yinyuan.R.id.btn_hello -> {
                    //send hello gift to item.user_id
                    viewModel.giveHelloGift((item?.user_id ?: "").toString())
                }
                com.chatapp.yinyuan.R.id.btn_message -> {
                    TUIUtils.startChat(item?.user_id.toString(), item?.nickname, 1)
                }
                com.chatapp.yinyuan.R.id.btn_topic -> {
                    requireActivity().startActivity<TopicDetailActivity>("id" to (item?.topic_id ?: 0))
                }
                com.chatapp.yinyuan.R.id.cl_video -> {
                    // Sends the item's images and content values, with empty strings when they are
                    // missing.
                    PlayerActivity.start(mContext, item?.images ?: "", item?.content ?: "")
                }

                com.chatapp.yinyuan.R.id.ll_like -> {
                    // Sends the post id, or 0 when the item or its id is null.
                    viewModel.dianZan(item?.id ?: 0)
                }
            }
        }

        requireView().tv_all_topic.setOnClickListener {
            requireActivity().startActivity<TopicActivity>()
        }
    }

    override fun processLogic() {
        requestList()

        // The topic list also ends any running refresh or load-more animation, like the feed
        // request does.
        viewModel.hotTopicList.observe(this) {
            hotTopicAdapter?.setNewInstance(it)
            requireView().srl?.finishRefresh()
            requireView().srl?.finishLoadMore()
        }

        viewModel.bannerList.observe(this) {
            loadBanner(it)
        }

        //listen for request success
        viewModel.setRequestSucceedListener { code, _ ->
            if (code == 1)
            {
                //encounter request success and need update page's data
                page = 1
                requestList()
            }
        }

        LiveEventBus.get("refresh_user_is_chat", String::class.java)
            .observe(this) {
                LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $it")
                // Every post by the user named in the event is marked is_chat = 1 and only its row
                // is redrawn, so several posts by one user are all updated.
                dynamicAdapter?.data?.forEachIndexed { index, dynamicListBean ->
                    if (StringUtils.equals(dynamicListBean.user_id.toString(), it)) {
                        dynamicListBean.is_chat = 1
                        dynamicAdapter?.notifyItemChanged(index)
                    }
                }
            }
    }

    /**
     * 初始化并加载banner数据
     */
    private fun loadBanner(bannerList: MutableList<BannerApi.Bean>) {
        // Images are added in the same order as bannerList, so a banner position also indexes
        // bannerList when it is clicked.
        val images = ArrayList<String>()
        bannerList.forEach { bean ->
            images.add(bean.image)
        }
        val radius = 20f

        (requireView().banner as Banner<String, ImageAdapter>).run {
            val adapter = ImageAdapter(images, radius)
            // Ties the banner's autoplay to the host activity's lifecycle.
            this.addBannerLifecycleObserver(this@HotFragment.activity)//添加生命周期观察者
            this.setBannerRound(radius)
            this.indicator = CircleIndicator(mContext)
            this.setAdapter(adapter)
            // Finds the URL again in the view model's current banner list by position, and loads
            // an empty string when there is no entry.
            adapter.setOnBannerListener { data, position ->
                WebViewActivity.loadUrl(mContext, viewModel.bannerList.value?.get(position)?.url?:"", "")
            }

        }

    }

    /**
     * get the list data
     */
    private fun requestList() {
        // Bound to this fragment, so EasyHttp links the request to its lifecycle; the first
        // parameter is always 0 and the second is the current page.
        EasyHttp.post(this)
            .api(
                DynamicListTypeApi().setParameters(0, page)
            )
            .request(object : OnHttpListener<List<DynamicListBean>> {
                override fun onSucceed(result: List<DynamicListBean>?) {
                    // Page 1 replaces the adapter's data with the result.
                    if (page == 1) {
                        dynamicAdapter?.setNewInstance(result?.toMutableList())
                    } else {
                        // Later pages append the result; a null result leaves the list as it is.
                        result?.let { dynamicAdapter?.addData(it) }
                    }
                    requireView().srl?.finishRefresh()
                    requireView().srl?.finishLoadMore()
                }

                // Both refresh states are ended on failure as well, so the spinner never stays up;
                // the list is left unchanged and a failed load-more steps the page back.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    requireView().srl?.finishRefresh()
                    requireView().srl?.finishLoadMore()
                }
            })
    }

    private fun showSVGA(url : String) {
        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    requireView().animationView.setVideoItem(videoItem)

                    requireView().animationView.startAnimation()
                }

                override fun onError() {

                }
            })
        }catch (e:Exception) {
        }


    }
}
