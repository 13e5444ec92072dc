/*
 * Hosts four user-list tabs in a ViewPager2 under a tab strip, with a back button that closes the
 * screen. initView builds the fragments and their "type" bundles in the same order as the titles.
 * processLogic then selects the page whose index equals the "type" intent extra, so 0 opens the
 * first tab and 3 opens the last.
 */
package com.galnera.application.ui.index4.friends

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.crimson.library.tab.AdvancedTabLayout
import com.galnera.application.R
import com.galnera.application.ui.index3.friend.FriendFragment
import com.galnera.mylibrary.base.BaseActivity

class FriendsActivity : BaseActivity() {

    private var type = 0

    override fun getLayoutRes() = R.layout.activity_friends

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        // This value is used as a page index, so only 0 to 3 match a tab.
        type = intent?.getIntExtra("type", 0) ?: 0
        initView()
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun processLogic() {
        findViewById<ViewPager2>(R.id.view_pager2)?.currentItem = type
    }

    private fun initView() {
        val fragments = ArrayList<Fragment>()
        // Each title must stay at the same index as its fragment below.
        val titles = listOf("密友", "好友", "关注", "粉丝")
        val b0 = Bundle()
        b0.putInt("type", 1)
        fragments.add(FriendFragment.newInstance(b0))
        val b1 = Bundle()
        // Type 1 makes FollowsFriendsFragment load through FriendMiApi. The 77 in the next tab
        // falls into its FollowsFriendsApi branch and is sent as the type.
        b1.putInt("type", 1)
        fragments.add(FollowsFriendsFragment.newInstance(b1))
        val b2 = Bundle()
        b2.putInt("type", 77)
        fragments.add(FollowsFriendsFragment.newInstance(b2))
        val b3 = Bundle()
        b3.putInt("type", 0)
        fragments.add(FansFragment.newInstance(b3))
        findViewById<AdvancedTabLayout?>(R.id.tab_layout)?.setViewPager2(
            findViewById(R.id.view_pager2),
            this,
            fragments,
            titles
        )
        findViewById<AdvancedTabLayout?>(R.id.tab_layout)?.apply {
            // The three callbacks only log page selection, scroll offsets and scroll state.
            this.setViewPage2ScrollListener({ result ->
                Log.w(TAG, "select -> $result")
            }, { position, positionOffset, positionOffsetPixels ->
                Log.w(
                    TAG,
                    "sroll : position-> $position  positionOffset -> $positionOffset  positionOffsetPixels->$positionOffsetPixels"
                )
            }, { state ->
                Log.w(TAG, "state -> $state")
            })
        }

        findViewById<AdvancedTabLayout?>(R.id.tab_layout).apply {
            // The cache size equals the page count of 4, so ViewPager2 keeps every tab's fragment
            // alive.
            this?.setViewPager2ItemCacheSize(fragments.size)
        }
    }
}
