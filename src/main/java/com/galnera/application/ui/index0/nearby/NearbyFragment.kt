/*
 * Shows a paged, pull-to-refresh list of nearby users whose layout depends on the signed-in user's
 * gender: gender 1 gets a two-column grid backed by RecommendAdapter, any other value a single
 * column backed by NearbyAdapter. initAll creates exactly one of the two adapters, setListener
 * wires clicks onto whichever exists, and requestList fetches pages through NearbyApi and hands
 * the results to that same adapter. Page number, type and the optional age filter form the shared
 * request state; refresh and the refresh layout callbacks reset or advance the page before each
 * request.
 */
package com.galnera.application.ui.index0.nearby

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.recommend.RecommendAdapter
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseBean
import com.galnera.mylibrary.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.demo.utils.TUIUtils

import java.net.URL

import kotlinx.android.synthetic.main.fragment_nearby.*
import org.jetbrains.anko.support.v4.startActivity

class NearbyFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle): NearbyFragment {
            val fragment = NearbyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only one of these two is non-null after initAll; all later access goes through ?. so the
     * branch for the other adapter does nothing.
     */
    var adapter: RecommendAdapter? = null
    var nearbyAdapter: NearbyAdapter? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_nearby
    }

    private val viewModel: NearbyViewModel by viewModels()

    /**
     * Cached in initAll so requestList routes results to the adapter that was actually created,
     * even if storedUser.gender changes later.
     */
    var gender = 1
    private var type = 1
    /**
     * Empty means no age filter; requestList sends null in that case.
     */
    var age_id = ""

    override fun initAll() {
        // The fallback of 1 applies only when arguments is null; Bundle.getInt returns 0 for a
        // missing key.
        type = arguments?.getInt("type") ?: 1
        gender = MyApplication.getInstance().storedUser.gender
        if (gender == 1) {
            // sp_top is hidden only in the grid layout.
            sp_top.visibility = View.GONE

            adapter = RecommendAdapter(ArrayList(), MyApplication.getInstance().storedUser.gender)
            recyclerView.layoutManager = GridLayoutManager(mContext, 2)
            // Two columns with 10 dp spacing between items.
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    DensityUtil.dip2px(mContext, 10f),
                    false
                )
            )
            recyclerView.adapter = adapter
            // While the list is empty, the empty view shows the loading layout.
            adapter?.setEmptyView(R.layout.layout_empty_loading)
        } else {
            nearbyAdapter = NearbyAdapter(ArrayList(), MyApplication.getInstance().storedUser.gender)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = nearbyAdapter
            nearbyAdapter?.setEmptyView(R.layout.layout_empty_loading)
        }

    }

    override fun setListener() {
        // Refresh restarts at page 1 and load-more asks for the next page; both reuse the current
        // type and age_id.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                requestList()
            }

        })
        // Tapping a row opens the user's profile, passing the id as chatId; a null item or id
        // becomes the string "null".
        nearbyAdapter?.setOnItemClickListener { _, view, position ->
            val data = nearbyAdapter?.getItem(position)
            startActivity<PersonalCenterActivity>("chatId" to "${data?.id}")
        }
        // Child clicks fire only for the view ids registered here.
        nearbyAdapter?.addChildClickViewIds(R.id.btn_hello, R.id.btn_message)
        nearbyAdapter?.setOnItemChildClickListener { _, view, position ->
            val data = nearbyAdapter?.getItem(position)
            when (view.id) {
                R.id.btn_hello -> {
                    // A missing id is sent as an empty string.
                    viewModel.giveHelloGift((data?.id ?: "").toString())
                }
                R.id.btn_message -> {
                    // Opens a chat with the listed user directly, using the id and nickname.
                    TUIUtils.startChat("${data?.id}", data?.nickname, 1)
                }
            }
        }
        // Same handlers as above for the grid adapter; they only take effect when gender is 1,
        // since adapter is null otherwise.
        adapter?.setOnItemClickListener { _, view, position ->
            val data = adapter?.getItem(position)
            startActivity<PersonalCenterActivity>("chatId" to "${data?.id}")
        }
        adapter?.addChildClickViewIds(
            R.id.btn_hello,
            R.id.btn_message
        )
        adapter?.setOnItemChildClickListener { _, view, position ->
            val data = adapter?.getItem(position)
            when (view.id) {
                R.id.btn_hello -> {
                    viewModel.giveHelloGift((data?.id ?: "").toString())
                }
                R.id.btn_message -> {
                    TUIUtils.startChat("${data?.id}", data?.nickname, 1)
                }
            }
        }
    }

    override fun processLogic() {
        page = 1
        requestList()

        viewModel.setRequestSucceedListener { requestCode, data ->
            when (requestCode) {
                66 -> {
                    if (data != null) {
                        data.toString()
                    }
                }

            }
        }
        // Receives a user id as a string on the refresh_user_is_chat channel, for as long as this
        // fragment's lifecycle allows. Only the grid adapter's rows are scanned; each row whose id
        // matches as text gets is_chat set to 1 and is redrawn.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this) {
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = $it")
            adapter?.data?.forEachIndexed { index, bean ->
                if (StringUtils.equals(bean.id.toString(), it)) {
                    bean.is_chat = 1
                    adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Reloads from page 1 with a new age filter; passing an empty string clears the filter.
     */
    fun refresh(age_id: String) {
        this.age_id = age_id
        page = 1
        requestList()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Each call posts the current type, page and age filter; the HttpCallback is tied to this
     * fragment.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(NearbyApi().setParameters(type, page).setAgeId(if (age_id.isEmpty()) null else age_id))
            .request(object :
                HttpCallback<BaseBean<NearbyApi.NearbyBean>>(
                    this@NearbyFragment
                ) {
                override fun onSucceed(result: BaseBean<NearbyApi.NearbyBean>?) {
                    // The refresh or load-more animation is stopped before the data is applied,
                    // and the list goes to the adapter matching the cached gender; a null result
                    // passes a null list.
                    smartRefreshOnFinish()
                    val dataBean = result?.data
                    if (gender == 1) {
                        smartRefreshAddListData(adapter, dataBean?.list)
                    } else {
                        smartRefreshAddListData(nearbyAdapter, dataBean?.list)
                    }
                }
            })
    }


    /**
     * Downloads an SVGA animation from url and plays it in animationView once it has been parsed;
     * a malformed url makes the URL constructor throw, which is caught and printed.
     */
    private fun showSVGA(url: String) {
        val parser = SVGAParser(mContext)
        try {
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    animationView.setVideoItem(videoItem)
                    animationView.startAnimation()
                }

                override fun onError() {
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
