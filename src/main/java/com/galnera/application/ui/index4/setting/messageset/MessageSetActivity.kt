/*
 * Binds two switches to boolean MMKV entries: each switch shows its stored value when the screen
 * opens and writes the new value back whenever it is toggled.
 */
package com.galnera.application.ui.index4.setting.messageset

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.SwitchButton
import com.tencent.mmkv.MMKV

/**
 * 消息设置：新消息通知、消息提示音，开关保存在本地
 */
class MessageSetActivity : BaseActivity() {
    /**
     * Maps each switch view id to its MMKV key; adding a pair here adds another stored switch with
     * no other change.
     */
    private val switches = mapOf(R.id.sw_message1 to "message_notify_status", R.id.sw_message2 to "message_sound_status")

    override fun getLayoutRes() = R.layout.activity_message_set

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "消息设置"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
    }

    override fun processLogic() {
        for ((id, key) in switches) {
            val sw = findViewById<SwitchButton>(id)
            // Set before the listener is attached, so loading does not write back; a missing key
            // reads as true.
            sw.isChecked = MMKV.defaultMMKV().decodeBool(key, true)
            sw.setOnCheckedChangeListener { _, isChecked -> MMKV.defaultMMKV().encode(key, isChecked) }
        }
    }
}
