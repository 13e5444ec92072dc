/*
 * Builds the messages tab as a three-page ViewPager2 in initAll and ties three header TextViews to
 * it through bindTabs. setListener wires the search icon and the right-hand text to their screens.
 */
package com.galnera.application.ui.index3

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.galnera.application.R
import com.galnera.application.ui.index3.called.CalledFragment
import com.galnera.application.ui.index3.friend.FriendFragment
import com.galnera.application.ui.index3.search.SearchActivity
import com.galnera.application.ui.index4.friends.FriendsActivity
import com.galnera.application.ui.main.bindTabs
import com.galnera.mylibrary.base.BaseFragment

/**
 * 消息页：消息（会话列表与系统通知）/ 通话记录 / 好友（密友）三个列表，搜索用户，好友中心入口
 */
class Index3Fragment : BaseFragment() {
    private val tabIds = intArrayOf(R.id.tv0, R.id.tv1, R.id.tv2)

    override fun getLayoutRes(): Int = R.layout.fragment_index3

    override fun initAll() {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager2)
        // A limit of 2 keeps both neighbours of any page, so once created, all three pages stay
        // built when switching tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3

            // The first two pages are built without arguments; only the friend page goes through a
            // factory, with null arguments.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> MessageFragment()
                1 -> CalledFragment()
                else -> FriendFragment.newInstance(null)
            }
        }
        // The order of tabIds must follow page order: tv0, tv1 and tv2 drive pages 0, 1 and 2.
        viewPager.bindTabs(tabIds.map { requireView().findViewById<TextView>(it) })
    }

    override fun setListener() {
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity(Intent(requireActivity(), FriendsActivity::class.java))
        }
    }

    override fun processLogic() {
    }

    companion object {
        fun newInstance(args: Bundle?): Index3Fragment = Index3Fragment().apply { arguments = args }
    }
}
