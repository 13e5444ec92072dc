/*
 * Shows the income and expense history as two swipeable tabs, "余额" and "金币". Each tab is a
 * MoneyHistoryFragment given its tab index as "type". initAll reads the launching intent's "type"
 * extra, binds the views, then calls initView. initView builds the pages, attaches them to the tab
 * layout and jumps to the requested page.
 */
package com.galnera.application.ui.index4.moneyhistory

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.crimson.library.tab.AdvancedTabLayout
import com.galnera.mylibrary.base.BaseActivity

class MoneyHistoryActivity : BaseActivity() {
    /**
     * Both lateinit views are assigned in initAll before initView runs. Touching them earlier
     * throws.
     */
    private lateinit var view_pager2: ViewPager2
    private lateinit var tab_layout: AdvancedTabLayout

    private var type: Int = 0

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_money_history

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<TextView>(R.id.tv_topbar_title).text = "收支记录"

        // A missing intent or extra gives 0, so the screen opens on the balance tab.
        type = intent?.getIntExtra("type", 0) ?: 0

        tab_layout = findViewById(R.id.tab_layout)
        view_pager2 = findViewById(R.id.view_pager2)

        initView()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
    }

    override fun processLogic() {
    }

    private fun initView() {
        val mTitles = listOf("余额", "金币")

        val mFragments: MutableList<Fragment> = ArrayList()
        for (i in mTitles.indices) {
            val bundle = Bundle()
            // The list index doubles as the fragment's type, so the order of mTitles decides which
            // records each page shows. For example, index 1 is "金币", which gets type 1.
            bundle.putInt("type", i)  //0: 余额  1:金币
            mFragments.add(MoneyHistoryFragment.newInstance(bundle))
        }

        tab_layout.setViewPager2(view_pager2, this, mFragments, mTitles)
        tab_layout.setViewPage2ScrollListener(
            onPageSelected = { position ->
                Log.w(TAG, "select -> $position")
            }, onPageScrolled = { position, positionOffset, positionOffsetPixels ->
                Log.w(
                    TAG,
                    "sroll : position-> $position  positionOffset -> $positionOffset  positionOffsetPixels->$positionOffsetPixels"
                )
            }, onPageScrollStateChanged = {
                Log.w(TAG, "state -> $it")
            }
        )

        // Caching as many pages as there are fragments keeps both tabs alive instead of recreating
        // them on swipe.
        tab_layout.setViewPager2ItemCacheSize(mFragments.size)

        // Set after setViewPager2 has attached the pages, so the jump has an adapter to move
        // within.
        view_pager2.currentItem = type
    }
}
