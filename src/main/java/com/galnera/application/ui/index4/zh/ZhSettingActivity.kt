/*
 * Greeting-settings screen with a transparent, light status bar and three rows that each open
 * their own screen for voice, album or text. It loads no data, so processLogic is empty.
 */
package com.galnera.application.ui.index4.zh

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.ui.index4.zh.album.ZhAlbumActivity
import com.galnera.application.ui.index4.zh.text.ZhTextActivity
import com.galnera.application.ui.index4.zh.voice.ZhVoiceActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.application.ui.index4.zhaohu.ZhaoHuActivity
import org.jetbrains.anko.startActivity

class ZhSettingActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_zh_setting
    }

    override fun initAll() {
        BarUtils.transparentStatusBar(this@ZhSettingActivity)
        BarUtils.setStatusBarLightMode(this@ZhSettingActivity, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "招呼设置"
    }

    override fun processLogic() {
    }

    override fun setListener() {
        // The top-bar back arrow acts like the system back button.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }

        // Anko's startActivity launches each target with no extras, so the opened screens receive
        // no data from this one.
        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_voice).setOnClickListener { startActivity<ZhVoiceActivity>() }
        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_album).setOnClickListener { startActivity<ZhAlbumActivity>() }
        findViewById<SleLinearLayout>(com.galnera.application.R.id.ll_text).setOnClickListener { startActivity<ZhTextActivity>() }
        findViewById<TextView>(com.galnera.application.R.id.tv_right).setOnClickListener { startActivity<ZhaoHuActivity>() }
    }
}
