/*
 * Asks for the teenagers-mode password and turns the mode off when it matches. The OtpInput gets
 * focus in processLogic. Once every digit is entered, MyApplication.checkTeenagersPwd decides the
 * outcome. On a match the flag is cleared, every activity is finished and SplashActivity is
 * started, so the app restarts from its entry screen with the mode off. On a mismatch the field is
 * cleared and refocused, so the user can try again on the same screen.
 */
package com.galnera.application.ui.index4.setting.teenagers

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.godwinaddy.otpinput.OtpInput
import com.galnera.application.MyApplication
import com.galnera.application.ui.splash.SplashActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.Ts
import com.chatapp.yinyuan.R
import android.widget.ImageView

class TeenagersCloseActivity : BaseActivity() {
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_teenagers_pwd_close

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
            if (MyApplication.getInstance().checkTeenagersPwd(it)) {
                // The flag is cleared before the activity stack is torn down, so the restarted app
                // already sees the mode as off.
                MyApplication.getInstance().teenagersModeStatus = false
                ActivityUtils.finishAllActivities(true)
                ActivityUtils.startActivity(SplashActivity::class.java)
            } else {
                // The input is reset before the toast and focus, so the next attempt starts from
                // an empty field.
                findViewById<OtpInput>(com.galnera.application.R.id.otpInput).reset()
                Ts.show(this, "密码错误！")
                findViewById<OtpInput>(com.galnera.application.R.id.otpInput).focusOtpInput()
            }
        }

        findViewById<OtpInput>(com.galnera.application.R.id.otpInput).inputChangedListener { _, _ ->
        }
    }
}
