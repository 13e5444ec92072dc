/*
 * First step of turning teenagers mode on, where the user picks a password. Nothing is checked
 * here. As soon as the OtpInput is full, the value goes as the "pwd" extra to
 * TeenagersPwdConfirmActivity, which does the comparison. This screen stays on the back stack
 * beneath the confirm screen.
 */
package com.galnera.application.ui.index4.setting.teenagers.password

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.godwinaddy.otpinput.OtpInput
import com.galnera.mylibrary.base.BaseActivity
import com.chatapp.yinyuan.R
import android.widget.ImageView
import org.jetbrains.anko.startActivity

class TeenagersPwdSetActivity : BaseActivity() {
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_teenagers_pwd_set
    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(mContext, R.color.color_bg))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun processLogic() {
        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).focusOtpInput()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).onInputFinishedListener {
            // The "pwd" key must match the one TeenagersPwdConfirmActivity reads in initAll.
            startActivity<TeenagersPwdConfirmActivity>("pwd" to it)
        }

        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).inputChangedListener { _, _ ->
        }
    }

    override fun onResume() {
        // Resetting and refocusing on every resume means that after Back from the confirm screen
        // the user starts again with an empty field.
        super.onResume()
        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).reset()
        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).focusOtpInput()
    }
}
