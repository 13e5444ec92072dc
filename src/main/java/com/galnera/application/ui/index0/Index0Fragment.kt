/*
 * Home screen with three swipeable user lists (recommended, nearby, newest) that share one age
 * filter, plus a strip of recent visitors that reloads on every resume. The age id reaches lists
 * through two paths: refresh pushes it into child fragments that already exist, and createFragment
 * copies it into lists built later. If the stored user's gender is 1, a video invitation card is
 * scheduled once per fragment instance. That flow runs requestInvite, DialogHomeInvite and
 * startInviteCall. The last either calls at once or goes through DialogStartCall first.
 */
package com.galnera.application.ui.index0

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.dialog.agefilter.DialogAgeFilter
import com.galnera.application.ui.index0.dialog.invite.DialogHomeInvite
import com.galnera.application.ui.index0.match.MatchApi
import com.galnera.application.ui.index0.match.startCall
import com.galnera.application.ui.index0.nearby.NearbyApi
import com.galnera.application.ui.index0.nearby.NearbyFragment
import com.galnera.application.ui.index0.nearby.NewerFragment
import com.galnera.application.ui.index0.nearby.ViewMeChildAdapter
import com.galnera.application.ui.index0.recommend.RecommendFragment
import com.galnera.application.ui.index0.viewme.ViewMeActivity
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.application.ui.index0.viewme.ViewMeApi
import com.galnera.application.ui.main.bindTabs
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall
import java.util.Random

/**
 * 首页：推荐 / 附近 / 新人 三个列表，年龄筛选，谁看过我入口；男用户进入首页一会儿后弹一次视频邀请卡
 */
class Index0Fragment : BaseFragment() {

    /** 当前年龄筛选，空为不限 */
    private var age_id = ""
    /**
     * Created in initAll and filled by requestViewMe. It is null until the view exists, which is
     * why the calls on it are safe calls.
     */
    private var viewMeAdapter: ViewMeChildAdapter? = null
    private val tabIds = intArrayOf(R.id.tv0, R.id.tv1, R.id.tv2)

    override fun getLayoutRes(): Int = R.layout.fragment_index0

    override fun initAll() {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager2)
        // A limit of 2 keeps up to two pages on each side of the current one. With three pages,
        // that covers all of them once they are built.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3

            override fun createFragment(position: Int): Fragment {
                // Each list gets type position + 1, so pages 0, 1 and 2 receive 1, 2 and 3.
                val args = Bundle().apply { putInt("type", position + 1) }
                return when (position) {
                    // Every new page copies the current filter, so a page first built after an age
                    // change still starts filtered.
                    0 -> RecommendFragment.newInstance(args).also { it.age_id = age_id }
                    1 -> NearbyFragment.newInstance(args).also { it.age_id = age_id }
                    else -> NewerFragment.newInstance(args).also { it.age_id = age_id }
                }
            }
        }
        // Tab views are passed in the same order as the pages: tv0, tv1, tv2.
        viewPager.bindTabs(tabIds.map { requireView().findViewById<TextView>(it) })

        viewMeAdapter = ViewMeChildAdapter(mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = viewMeAdapter
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_age).setOnClickListener {
            // The dialog receives the current age id, and the picked id comes back through
            // refresh.
            DialogAgeFilter(requireActivity(), viewLifecycleOwner, age_id) { id -> refresh(id) }.show()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_view_me).setOnClickListener {
            startActivity(Intent(requireActivity(), ViewMeActivity::class.java))
        }
    }

    override fun processLogic() {
        // storedUser reads MMKV on each call, not MyApplication.user. inviteShown limits the card
        // to one schedule per fragment instance, even if processLogic runs again.
        if (MyApplication.getInstance().storedUser.gender == 1 && !inviteShown) {
            inviteShown = true
            // The card request fires 20,000 ms (20 seconds) later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ requestInvite() }, 20_000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from ViewMeActivity shows the newest visitors.
        requestViewMe()
    }

    /** 年龄筛选的选择：显示其名称，已建好的列表从第 1 页重新加载，其余建好时带上它 */
    private fun refresh(id: String) {
        age_id = id
        // The options are the ones DialogAgeFilterRequestListener cached. If nothing is stored, or
        // no entry has this id, the label becomes empty.
        val json = MMKV.defaultMMKV().decodeString("dialog_age_filter", "")
        val name = if (json.isNullOrEmpty()) "" else
            JSON.parseArray(json, OptionsApi.Bean.EnumTagBean::class.java).firstOrNull { it.id == id }?.name ?: ""
        requireView().findViewById<TextView>(R.id.tv_age2).text = name
        // Only pages the pager has already created appear here. A page with a view is refreshed at
        // once. A page without a view only keeps the id, which applies when its view is made.
        for (fragment in childFragmentManager.fragments) {
            when (fragment) {
                is RecommendFragment -> if (fragment.view != null) fragment.refresh(id) else fragment.age_id = id
                is NearbyFragment -> if (fragment.view != null) fragment.refresh(id) else fragment.age_id = id
                is NewerFragment -> if (fragment.view != null) fragment.refresh(id) else fragment.age_id = id
            }
        }
    }

    /** 谁看过我：最近几位来访者的头像 */
    private fun requestViewMe() {
        EasyHttp.post(this).api(ViewMeApi().setParameters(1))
            .request(object : HttpCallback<HttpBaseData<MutableList<NearbyApi.Bean>>>(null) {
                override fun onSucceed(result: HttpBaseData<MutableList<NearbyApi.Bean>>?) {
                    // A missing list becomes empty, and only the first six entries are shown.
                    viewMeAdapter?.setList((result?.data ?: mutableListOf()).take(6))
                }
            })
    }

    /** 视频邀请卡：随机一位在线的异性 */
    private fun requestInvite() {
        // The fragment may have been detached during the 20-second wait.
        if (!isAdded) return
        // Type 2, page 1: the first page of the video match list.
        EasyHttp.post(this).api(MatchApi().setType(2).setPage(1))
            .request(object : HttpCallback<HttpBaseData<MatchApi.Bean>>(null) {
                override fun onSucceed(result: HttpBaseData<MatchApi.Bean>?) {
                    val list = result?.data?.list
                    // Checked again because the fragment can detach while the request is in
                    // flight, and requireActivity would then throw.
                    if (list.isNullOrEmpty() || !isAdded) return
                    // nextInt(size) returns 0 to size - 1 (for example 0..4 for five users), so
                    // any entry can be chosen.
                    val info = list[Random().nextInt(list.size)]
                    DialogHomeInvite(requireActivity(), this@Index0Fragment, info) { hasFree, id ->
                        startInviteCall(hasFree, id)
                    }.show()
                }
            })
    }

    /** 免费的直接发起视频通话；否则先经发起通话对话框（余额检查） */
    private fun startInviteCall(hasFree: Boolean, id: String) {
        // A free call skips the DialogStartCall step entirely.
        if (hasFree) {
            startCall(id, "video")
            return
        }
        val bundle = Bundle()
        // DialogStartCall gets type 2 and the callee's id as arguments.
        bundle.putSerializable("type", 2)
        bundle.putSerializable("user_id", id)
        // Result code 1 starts the video call. Any other code opens MyMoneyActivity.
        DialogStartCall.newInstance(bundle)
            .setRequestResultListener { code, _ ->
                if (code == 1) startCall(id, "video")
                else startActivity(Intent(requireActivity(), MyMoneyActivity::class.java))
            }
            .show(childFragmentManager, "DialogStartCall")
    }

    /** 邀请卡每次进入主界面只弹一次 */
    private var inviteShown = false

    companion object {
        /**
         * Attaches the given bundle, which may be null, as the fragment's arguments.
         */
        fun newInstance(args: Bundle?): Index0Fragment = Index0Fragment().apply { arguments = args }
    }
}
