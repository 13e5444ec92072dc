/*
 * Builds the posts tab as a two-page ViewPager2, created in initAll once the view exists, with hot
 * at position 0 and latest at position 1. It ties two header TextViews to the pages through
 * bindTabs.
 */
package com.galnera.application.ui.index1

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.galnera.application.R
import com.galnera.application.ui.index1.hot.HotFragment
import com.galnera.application.ui.index1.latest.LatestFragment
import com.galnera.application.ui.main.bindTabs
import com.galnera.mylibrary.base.BaseFragment

/**
 * 动态：热门 / 最新 两个列表
 */
class Index1Fragment : BaseFragment() {

    private val tabIds = intArrayOf(R.id.tv0, R.id.tv1)

    override fun getLayoutRes(): Int = R.layout.fragment_index1

    override fun initAll() {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager2)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment {
                // Each page receives its own position under "type", so the hot page gets 0 and the
                // latest page gets 1, the same codes DynamicListTypeApi documents.
                val args = Bundle().apply { putInt("type", position) }
                return if (position == 0) HotFragment.newInstance(args) else LatestFragment.newInstance(args)
            }
        }
        // The order of tabIds must follow page order: tv0 drives page 0 and tv1 drives page 1.
        viewPager.bindTabs(tabIds.map { requireView().findViewById<TextView>(it) })
    }

    override fun setListener() {
    }

    override fun processLogic() {
    }

    companion object {
        fun newInstance(args: Bundle?): Index1Fragment = Index1Fragment().apply { arguments = args }
    }
}
