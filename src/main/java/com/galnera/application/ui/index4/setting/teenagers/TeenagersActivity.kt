/*
 * Shows whether teenagers mode is on and sends the one button either to turning it off or to
 * choosing a password to turn it on. The mode flag lives in
 * MyApplication.getInstance().teenagersModeStatus and is read twice: in onResume to set the
 * labels, and again at tap time to pick the next screen. Enabling goes through
 * TeenagersPwdSetActivity and then TeenagersPwdConfirmActivity. Disabling goes through
 * TeenagersCloseActivity.
 */
package com.galnera.application.ui.index4.setting.teenagers

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.setting.teenagers.password.TeenagersPwdSetActivity
import com.galnera.mylibrary.base.BaseActivity
import org.jetbrains.anko.startActivity

class TeenagersActivity : BaseActivity() {
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_teenagers
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        // Back icon and title ids come from the imported com.chatapp.yinyuan.R, while the layout
        // and the other views use com.galnera.application.R.
        findViewById<TextView>(R.id.tv_topbar_title).text="青少年模式"
    }

    override fun processLogic() {

    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            // The flag is read at tap time, so the target screen matches the label that onResume
            // last set.
            if (MyApplication.getInstance().teenagersModeStatus) {
                startActivity<TeenagersCloseActivity>()
            } else {
                // 跳转到设置密码
                startActivity<TeenagersPwdSetActivity>()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Labels are set here, not in initAll, so they refresh every time the screen comes back to
        // the front.
        if (MyApplication.getInstance().teenagersModeStatus) {
            findViewById<TextView>(com.galnera.application.R.id.tv_teenagers_status).text = "青少年模式已开启"
            findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).text = "关闭青少年模式"
        } else {
            findViewById<TextView>(com.galnera.application.R.id.tv_teenagers_status).text = "青少年模式未开启"
            findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).text = "开启青少年模式"
        }
    }

}
