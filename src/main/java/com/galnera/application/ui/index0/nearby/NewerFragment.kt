/*
 * Shows a two-column grid of users fetched page by page from NearbyApi, filtered by the fragment's
 * "type" argument and an optional age id. initAll builds the adapter and grid, setListener wires
 * pull-to-refresh, load-more and the item and button clicks, and processLogic loads the first page
 * and listens for chat-state events. Every fetch goes through requestList, which reads the shared
 * page counter and age_id. refresh and onRefresh reset page to 1 so the result replaces the list,
 * while onLoadMore advances it so the result is appended.
 */
package com.galnera.application.ui.index0.nearby

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.recommend.RecommendAdapter
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import kotlinx.android.synthetic.main.fragment_nearby.*
import org.jetbrains.anko.startActivity
import java.net.URL

class NewerFragment : BaseFragment() {
    var adapter: RecommendAdapter? = null

    private val viewModel: NearbyViewModel by viewModels()
    /**
     * Set from the arguments in initAll; it stays 1 only when no bundle is set, since a bundle
     * without the key yields 0 from getInt.
     */
    private var type = 1
    /**
     * Empty means no age filter, because requestList sends null instead of an empty string; only
     * refresh changes it.
     */
    var age_id: String = ""
    override fun getLayoutRes(): Int {
        return R.layout.fragment_nearby
    }

    override fun initAll() {
        type = arguments?.getInt("type") ?: 1
        // The adapter starts with an empty list and gets the current user's gender; the loading
        // layout is shown whenever its list is empty.
        adapter = RecommendAdapter(
            ArrayList(),
            MyApplication.getInstance().storedUser.gender
        )
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        // The spacing is 10dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dip2px(mContext, 10f), false))
        recyclerView.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onSucceed replace the list instead of appending to it.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so onSucceed appends the results to the
                // current list.
                page += 1
                requestList()
            }
        })
        // Opens the tapped user's profile with their id as the "chatId" extra; if the item is
        // null, the extra is the string "null".
        adapter?.setOnItemClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            requireActivity().startActivity<PersonalCenterActivity>(
                "chatId" to item?.id.toString(),
            )
        }

        // These ids must be registered before the child click listener below will receive clicks
        // from them.
        adapter?.addChildClickViewIds(
            com.chatapp.yinyuan.R.id.btn_hello,
            com.chatapp.yinyuan.R.id.btn_message,
        )
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                com.chatapp.yinyuan.R.id.btn_hello -> {
                    // If the item is null, an empty id is sent.
                    viewModel.giveHelloGift(item?.id?.toString() ?: "")
                }
                com.chatapp.yinyuan.R.id.btn_message -> {
                    TUIUtils.startChat(item?.id.toString(), item?.nickname, 1)
                }
            }
        }
    }

    override fun processLogic() {
        // The first load uses page 1, so its result replaces the empty starting list.
        page = 1
        requestList()
        viewModel.setRequestSucceedListener { code, data ->
            when (code) {
                66 -> {
                    if (data != null) {
                        data.toString()
                    }
                }
            }
        }

        // The event carries a user id as a string; each row whose id matches is marked is_chat = 1
        // and redrawn on its own. The observer is bound to this fragment's lifecycle.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this, Observer {
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $it")
            adapter?.data?.forEachIndexed { index, bean ->
                if (StringUtils.equals(bean.id.toString(), it)) {
                    bean.is_chat = 1
                    adapter?.notifyItemChanged(index)
                }
            }
        })
    }

    /**
     * Applies a new age filter; restarting at page 1 replaces the grid with the first filtered
     * page.
     */
    fun refresh(id: String) {
        age_id = id
        page = 1
        requestList()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun requestList() {
        // An empty age_id is sent as null, so no age filter is applied.
        EasyHttp.post(this)
            .api(NearbyApi().setParameters(type, page).setAgeId(if (age_id.length == 0) null else age_id))
            .request(object : OnHttpListener<NearbyApi.NearbyBean> {
                override fun onSucceed(answer: NearbyApi.NearbyBean?) {
                    val result = answer?.list
                    // On page 1 the result replaces the list, and a null result empties it; later
                    // pages append only non-null results. For example, calling refresh after
                    // scrolling to page 3 resets page to 1, so the grid then holds only the new
                    // first page.
                    if (page == 1) {
                        adapter?.setList(result)
                    } else if (result != null) {
                        adapter?.addData(result)
                    }
                    // Both finish calls run no matter which gesture started the request, so
                    // neither indicator is left spinning.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

                // A failure stops the indicators and keeps the list; a failed load-more steps the
                // page back so the next one asks for it again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    private fun showSVGA(url: String) {
        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onError() {}

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    animationView.videoItem = videoItem
                    animationView.startAnimation()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The bundle should carry "type" as an int; a null bundle leaves type at 1.
         */
        fun newInstance(args: Bundle?): NewerFragment =
            NewerFragment().apply {
                arguments = args
            }
    }

}
