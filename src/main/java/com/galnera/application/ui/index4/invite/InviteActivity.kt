/*
 * Shows the invite screen: a transparent status bar over a padded top bar, the user's invite code
 * with a copy button, a share icon, and two tabbed pages in a ViewPager2. initAll binds the
 * lateinit tab_layout and view_pager2 before initTabView uses them. processLogic observes
 * InviteViewModel LiveData and fills the invite code TextView, which the copy button later reads
 * back.
 */
package com.galnera.application.ui.index4.invite

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.crimson.library.tab.AdvancedTabLayout
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.application.ui.index4.invite.dialog.DialogShare
import com.galnera.application.ui.index4.invite.income.InviteFragment
import com.galnera.application.ui.index4.invite.my.MyInviteFragment
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.BaseDialogFragment

/**
 *  邀请界面 - 邀请收益
 *
 */
class InviteActivity : BaseActivity() {

    /**
     * viewModels() scopes InviteViewModel to this activity, so it survives configuration changes.
     */
    private val viewModel: InviteViewModel by viewModels()
    private lateinit var tab_layout: AdvancedTabLayout
    private lateinit var view_pager2: ViewPager2

    override fun getLayoutRes(): Int {
        return R.layout.activity_invite
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        // setPadding takes pixels, so a 72 px status bar gives 76 px of top padding, keeping the
        // bar's content below the transparent status bar.
        findViewById<LinearLayout>(R.id.ll_topbar).setPadding(0, BarUtils.getStatusBarHeight() + 4, 0, 0)

        tab_layout = findViewById(R.id.tab_layout)
        view_pager2 = findViewById(R.id.view_pager2)

        initTabView()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<SleTextButton>(R.id.btn_copy).setOnClickListener {
            // The copied text is whatever the TextView shows at tap time, so the layout's initial
            // text is copied if the user bean has not arrived yet.
            ClipboardUtils.copyText(findViewById<TextView>(R.id.tv_invite_code).text.toString())
            ToastUtils.showShort("已复制")
        }
        findViewById<ImageView>(R.id.iv_invite).setOnClickListener {
            showShareDialog()
        }
    }

    override fun processLogic() {
        // observe(this) ties the subscription to this activity's lifecycle, so updates stop once
        // it is destroyed.
        viewModel.userBean.observe(this) {
            findViewById<TextView>(R.id.tv_invite_code).text = it.introcode

        }
        viewModel.inviteBean.observe(this) {

        }
        viewModel.setRequestSucceedListener { action, any ->
            when (action) {
            }
        }
    }

    /**
     * 显示分享对话框
     */
    private fun showShareDialog() {
        val bundle = Bundle().apply {
            putInt("type", 1)
        }
        DialogShare.newInstance(bundle)
                .setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                    override fun result(action: Int, any: Any?) {
                    }
                })
                .show(supportFragmentManager, "showShareDialog")
    }

    /**
     * 初始化tab
     */
    private fun initTabView() {
        val mFragments = ArrayList<Fragment>()
        // Titles pair with fragments by index, so both lists must keep the same length and order;
        // the first page gets type 1 and the second type 2.
        val mTitles = listOf("邀请收益", "我的邀请")
        mFragments.add(
                InviteFragment.newInstance(
                        Bundle().apply {
                            putInt("type", 1)
                        }
                )
        )
        mFragments.add(
                MyInviteFragment.newInstance(
                        Bundle().apply {
                            putInt("type", 2)
                        }
                )
        )
        tab_layout.setViewPager2(view_pager2, this, mFragments, mTitles)
        tab_layout.setViewPage2ScrollListener({ position ->
            Log.w(TAG, "select -> $position");
        }, { position, positionOffset, positionOffsetPixels ->
            Log.w(TAG, "sroll : position-> $position  positionOffset -> $positionOffset  positionOffsetPixels->$positionOffsetPixels");
        }, { state ->
            Log.w(TAG, "state -> $state");
        })
        // Passes the page count, 2, as the cache size, so neither page falls outside the cache
        // when switching tabs.
        tab_layout.setViewPager2ItemCacheSize(mFragments.size)
    }
}
