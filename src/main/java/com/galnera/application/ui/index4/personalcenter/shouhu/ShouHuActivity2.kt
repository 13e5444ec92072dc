/*
 * Hosts two tabs, each showing a ShouHuFragment for the same user id, inside a ViewPager2 driven
 * by AdvancedTabLayout. The intent's type chooses which tab opens first, and each fragment
 * receives its own type value in a Bundle. Everything is built once in initAll, and the scroll
 * callbacks only write log lines.
 */
package com.galnera.application.ui.index4.personalcenter.shouhu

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

class ShouHuActivity2 : BaseActivity() {
    private lateinit var view_pager2: ViewPager2
    private lateinit var tab_layout: AdvancedTabLayout

    private var user_id = ""
    private var type = 0
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
//        常见标准：标准为状态栏字体为白色（深色背景），true为黑色字体（浅色背景）。
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的守护"

        // This type is a zero-based tab index and is separate from the type values handed to the
        // fragments.
        type = intent?.getIntExtra("type",0) ?: 0
        // A missing id defaults to "0" here, whereas ShouHuActivity falls back to an empty string.
        user_id = intent?.getStringExtra("id") ?: "0"

        tab_layout = findViewById(R.id.tab_layout)
        view_pager2 = findViewById(R.id.view_pager2)

        initView()

    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_money_history
    }

    override fun processLogic() {
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
    }

    private fun initView() {
        val fragments: ArrayList<Fragment> = ArrayList()
        val listTitle = listOf("我的守护","守护我的")
        listTitle.forEachIndexed { index, s ->
            val bundle = Bundle()
            // Fragment type is index+1, so the first tab gets 1 and the second gets 2.
            bundle.putInt("type", index+1)
            bundle.putString("id",user_id)
            fragments.add(ShouHuFragment.newInstance(bundle))
        }
        tab_layout.setViewPager2(view_pager2, this, fragments, listTitle)
        tab_layout.setViewPage2ScrollListener({ position: Int ->
            Log.w(TAG, "select -> $position")
        }, { position: Int,
             positionOffset: Float,
             positionOffsetPixels: Int ->
            Log.w(
                TAG,
                "sroll : position-> $position  positionOffset -> $positionOffset  positionOffsetPixels->$positionOffsetPixels"
            )
        }, { state: Int ->
            Log.w(
                TAG,
                "state -> $state"
            )
        })
        // The cache size equals the fragment count, which is 2, so neither page is dropped when
        // the user swipes away from it.
        tab_layout.viewPager2ItemCacheSize = fragments.size //viewpager 的 item 缓存的个数
        // This runs after the pager is attached, so an intent type of 1 opens the second tab,
        // whose fragment holds type 2.
        view_pager2.currentItem = type
    }

}
