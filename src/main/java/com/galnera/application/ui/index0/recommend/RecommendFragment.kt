/*
 * Shows a two-column grid of recommended users, loaded page by page through RecommendApi, above a
 * scrolling banner of gift and unlock headlines. initAll builds the adapter and asks for the first
 * page. setListener wires the match buttons, paging and the per-card actions. processLogic
 * subscribes to the view model's headlines, its gift result and a bus event that marks a user as
 * chatted. requestList reads the shared type, page and age_id fields, so callers set those first,
 * while requestConfig allows one AboutUsApi call per eight seconds.
 */
package com.galnera.application.ui.index0.recommend

import android.os.Bundle
import com.galnera.application.ui.index4.gift.DialogGiftPlaying
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.ColorSpan
import com.hjq.http.EasyHttp
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.match.MatchActivity
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.setting.aboutus.AboutUsApi
import com.galnera.application.widget.textbanner.TextBannerView
import com.galnera.mylibrary.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import org.jetbrains.anko.internals.AnkoInternals

class RecommendFragment : BaseFragment() {
    var adapter: RecommendAdapter? = null
    internal val viewModel: RecommendViewModel by viewModels()

    /**
     * Read outside the lock in requestConfig and written inside it, so volatile lets the unlocked
     * first check see the newest stamp; starting at zero makes the first call always fetch.
     */
    @Volatile
    var last_time: Long = 0

    /**
     * Starts false; when true, each headline update adds two unlock lines to the banner.
     */
    var show_wechat_unlock_tip = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recommend
    }

    private var type: Int = 1

    override fun initAll() {
        // Bundle.getInt returns 0 for a missing key, so the default of 1 applies only when there
        // is no arguments bundle at all.
        type = arguments?.getInt("type") ?: 1
        // The adapter starts empty and gets the stored user's gender; rows arrive later through
        // RequestListListener.
        adapter = RecommendAdapter(mutableListOf(), MyApplication.getInstance().storedUser.gender)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mContext, 2)
        //两列 间距10dp
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridSpacingItemDecoration(
                2, DensityUtil.dip2px(mContext, 10.0f), false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

        // The loading placeholder stays visible until the first page request fills the adapter.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
        requestList()
    }


    override fun setListener() {


        requireView().findViewById<ImageView>(R.id.iv_match_voice).setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                MatchActivity::class.java,
                arrayOf("type" to 1)
            )
        }


        requireView().findViewById<ImageView>(R.id.iv_match_charge).setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                MyMoneyActivity::class.java,
                emptyArray<Pair<String, Any?>>()
            )
        }


        requireView().findViewById<ImageView>(R.id.iv_match_video).setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                MatchActivity::class.java,
                arrayOf("type" to 2)
            )
        }


        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page is advanced before the request, so the list listener receives the next
                // page; onRefresh instead resets it to 1 and also tries a config fetch.
                page++
                requestList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
                requestConfig()
            }
        })

        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            AnkoInternals.internalStartActivity(
                requireActivity(),
                PersonalCenterActivity::class.java,
                arrayOf("chatId" to item?.id.toString())
            )
        }
        // These child ids come from the com.chatapp.yinyuan R class, so the adapter's item layout
        // must use those ids for clicks to arrive here.
        adapter?.addChildClickViewIds(com.chatapp.yinyuan.R.id.btn_hello, com.chatapp.yinyuan.R.id.btn_message)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = this@RecommendFragment.adapter?.getItem(position)

            when (view.id) {
                com.chatapp.yinyuan.R.id.btn_hello -> {
                    // A missing item sends an empty id; any gift animation comes back through
                    // setRequestSucceedListener below.
                    viewModel.giveHelloGift(item?.id?.toString() ?: "")
                }

                com.chatapp.yinyuan.R.id.btn_message -> {
                    TUIUtils.startChat(item?.id.toString(), item?.nickname, V2TIMConversation.V2TIM_C2C)

                }
            }
        }

        requireView().findViewById<TextBannerView>(R.id.tvBanner).setItemOnClickListener { text, index ->

            Log.i("点击了：", "$index>>$text")

        }


    }


    override fun processLogic() {
        requestConfig()
        val list = mutableListOf<CharSequence>()
        // The same list is reused and cleared on every emission, so the banner always shows only
        // the latest headlines.
        viewModel.items.observe(this) {
            list.clear()
            for (headline in it) {
                list.add(
                    "  有缘人".setSpan(ColorSpan("#FA849E")).addSpan(" 送给 ").addSpan("有缘人", arrayOf(ColorSpan("#FA849E")))
                        .addSpan(" ${headline.gift_name}")
                )
            }

            // 条数过少时重复填充，保证轮播效果
            if (list.isNotEmpty() && list.size in 1..3) {
                // ArrayList copies its argument before appending, so each call doubles the list: 3
                // headlines become 6, then 12, and 1 becomes 4. The second call runs because the
                // first returns true on a non-empty list.
                if (list.addAll(list)) {
                    list.addAll(list)
                }

            }

            if (show_wechat_unlock_tip) {
                list.add(
                    "  有缘人".setSpan(ColorSpan("#FA849E")).addSpan(" 成功解锁了 ").addSpan("有缘人", arrayOf(ColorSpan("#FA849E")))
                        .addSpan(" 的微信")
                )
                try {

                    // Worked example: 8 entries plus the appended line make 9, so the index is 4
                    // and a second unlock line is placed in the middle, giving 10 entries.
                    val index = if (list.isNotEmpty()) list.size / 2 else 0
                    if (index in 0..list.size) {
                        list.add(
                            index,
                            "  有缘人".setSpan(ColorSpan("#FA849E")).addSpan(" 成功解锁了 ").addSpan("有缘人", arrayOf(ColorSpan("#FA849E")))
                                .addSpan(" 的微信")
                        )
                    }


                } catch (e: Exception) {
                    LogUtils.eTag("orange", "添加微信解锁提示失败: ${e.message}")
                }
            }

            // The banner gets the whole rebuilt list, including any repeats and unlock lines.
            requireView().findViewById<TextBannerView>(R.id.tvBanner).setDatas(list)
        }



        // Only result code 66 with a non-null URL opens the gift animation dialog; other codes are
        // ignored here.
        viewModel.setRequestSucceedListener { code, giftUrl ->
            if (code == 66 && giftUrl != null) {
                DialogGiftPlaying(mContext, giftUrl.toString()).show()
            }
        }
        // The bus id is compared as a string with each loaded item's id. Every match gets is_chat
        // set to 1, then the whole grid is redrawn.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this) { userId ->
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $userId")
            adapter?.data?.forEach {
                if (StringUtils.equals(it.id.toString(), userId)) {
                    it.is_chat = 1
                }
            }
            adapter?.notifyDataSetChanged()
        }

    }

    var age_id = ""

    /**
     * Sets the age filter and restarts from page 1, and also asks the view model for its first
     * page.
     */
    fun refresh(id: String) {
        age_id = id
        page = 1
        requestList()
        viewModel.requestList(1)
    }


    /**
     * The banner animates only while the fragment is resumed and is stopped again in onStop.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextBannerView>(R.id.tvBanner).startViewAnimator()
        requestConfig()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextBannerView>(R.id.tvBanner).stopViewAnimator()
    }


    // 8秒内不重复请求配置，否则只刷新列表
    private fun requestConfig() {
        // Double-checked timing: the cheap unlocked test skips the lock inside the eight-second
        // window, and the test is repeated under the lock so two callers cannot both send the
        // config request.
        if (TimeUtils.getNowMills() - last_time > 8000) {
            synchronized(this) {
                if (TimeUtils.getNowMills() - last_time > 8000) {
                    last_time = TimeUtils.getNowMills()
                    EasyHttp.post(this)
                        .api(AboutUsApi())
                        .request(RequestConfigListener(this))
                } else {
                    // Another caller updated the stamp between the two checks, so only the view
                    // model's first page is requested.
                    viewModel.requestList(1)
                }
            }
        } else {
            viewModel.requestList(1)
        }
    }

    /**
     * An empty age_id is sent as null, which leaves the age filter unset; results are handled by
     * RequestListListener.
     */
    private fun requestList() {

        EasyHttp.post(this)
            .api(
                RecommendApi()
                    .setParameters(type, page)
                    .setAgeId(age_id.ifEmpty { null })
            )
            .request(RequestListListener(this))
    }


    companion object {
        /**
         * The given bundle becomes the fragment's arguments, which initAll reads for "type".
         */
        fun newInstance(args: Bundle?): RecommendFragment {
            val fragment = RecommendFragment()
            fragment.arguments = args
            return fragment
        };
    }


}
