/*
 * Second step of turning teenagers mode on, where the user types again the password chosen in
 * TeenagersPwdSetActivity. That first entry arrives as the "pwd" extra. When both entries match,
 * the mode flag is set, the password is stored in MyApplication, every activity is finished, and a
 * fresh TeenagersActivity opens and shows the mode as on. When they differ, this screen stays open
 * with a cleared, refocused field. Back returns to the set screen, whose onResume also clears its
 * input.
 */
package com.galnera.application.ui.index4.setting.teenagers.password

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.godwinaddy.otpinput.OtpInput
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.setting.teenagers.TeenagersActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.Ts
import com.chatapp.yinyuan.R
import android.widget.ImageView
import org.jetbrains.anko.startActivity

class TeenagersPwdConfirmActivity : BaseActivity() {

    /**
     * Holds the first entry to compare against, and stays empty when no extra was passed.
     */
    private var pwd: String = ""

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_teenagers_pwd_confirm
    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(mContext, R.color.color_bg))
        BarUtils.setStatusBarLightMode(this, true)
        // If the intent is null or has no "pwd" extra, this falls back to an empty string.
        pwd = intent?.getStringExtra("pwd") ?: ""
    }

    override fun processLogic() {
        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).focusOtpInput()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).onInputFinishedListener {
            // StringUtils.equals compares by content, so "1234" typed on both screens matches.
            if (StringUtils.equals(pwd, it)) {
                MyApplication.getInstance().teenagersModeStatus=true
                MyApplication.getInstance().teenagersPwd=it
                // Clearing the whole stack first means the new TeenagersActivity is the only
                // screen left.
                ActivityUtils.finishAllActivities(true)
                startActivity<TeenagersActivity>()
            } else {
                findViewById<OtpInput>(com.galnera.application.R.id.otpInput).reset()
                Ts.show(this, "两次输入密码不一致！")
                findViewById<OtpInput>(com.galnera.application.R.id.otpInput).focusOtpInput()
            }
        }

        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).inputChangedListener { _, _ ->
        }
    }
}
