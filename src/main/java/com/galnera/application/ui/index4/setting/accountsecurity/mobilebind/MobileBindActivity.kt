/*
 * Binds a mobile number to the account through MobileBindViewModel, using a verification code. The
 * code button asks the view model to send a code, and the submit button sends the number and the
 * code for binding. Results come back through one listener keyed by integer codes. That listener
 * finishes the screen, starts a 60-second countdown on the code button, or opens an image-code
 * dialog. The dialog fills the code field and triggers submit. The countdown timer is built in
 * initAll, started from the listener and cancelled in onDestroy.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.mobilebind

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.Ts
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.android.synthetic.main.activity_mobile_bind.*

class MobileBindActivity : BaseActivity() {

    // The view model sends codes and binds the number, and its results arrive through the listener
    // set in processLogic.
    private val viewModel by viewModels<MobileBindViewModel>()

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_mobile_bind
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).setText("手机号绑定")
        // Counts down on the code button in one-second steps. time already holds 60000 here
        // because property initializers run at construction, before initAll.
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, truncated: 45500 ms remaining shows "45s".
                tv_code?.setText((millisUntilFinished / 1000).toString() + "s")
            }

            // Restores the button label and re-enables the button so a new code can be requested.
            override fun onFinish() {
                tv_code.setText("获取验证码")
                tv_code.setEnabled(true)
            }
        }
    }

    override fun processLogic() {
        viewModel.apply {
            // Code 1 finishes the screen after binding. Code 2 disables the code button and starts
            // the countdown. Code 21 opens the image-code dialog, with data as the image URL.
            // Other codes are ignored.
            setRequestSucceedListener { code, data ->
                when (code) {
                    1 -> {
                        finish()
                    }
                    2 -> {
                        tv_code.setEnabled(false)
                        timer?.start()

                    }
                    21 -> {
                        showCodeDialog(data.toString())
                    }
                    else -> {

                    }
                }
            }
        }
    }

    private fun showCodeDialog(url: String) {
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog?>(com.galnera.application.R.layout.dialog_sms_code) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val et_invite_code = v?.findViewById<EditText>(com.galnera.application.R.id.et_invite_code)
                    val tv_ok = v?.findViewById<TextView>(R.id.tv_ok)
                    val iv_image_code = v?.findViewById<ImageView>(com.galnera.application.R.id.iv_image_code)
                    val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                    // Loads the image from the URL that came with result code 21.
                    ImageLoader.loadImage(v?.context, iv_image_code, url)
                    iv_close?.setOnClickListener(View.OnClickListener { dialog?.dismiss() })
                    tv_ok?.setOnClickListener(View.OnClickListener {
                        val code = et_invite_code?.text.toString()
                        if (code.isEmpty()) {
                            ToastUtils.showShort("请输入验证码")
                            return@OnClickListener
                        }
                        // Copies the entered code into the screen's code field and clicks submit,
                        // so the same checks and the mobileBind call run as for a manual submit.
                        // The dialog closes afterwards.
                        findViewById<EditText>(com.galnera.application.R.id.et_code).setText(code)
                        btn_submit.performClick()
                        dialog?.dismiss()
                    })
                }
            })
            .show(this)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        tv_code.setOnClickListener(
            View.OnClickListener {
                val mobile = et_mobile.getText().toString()
                if (mobile.isEmpty()) {
                    Ts.show(this, "请输入手机号")
                    return@OnClickListener
                }
                // Requests a code of the "mobilelogin" type. The button is disabled only later,
                // when result code 2 arrives.
                viewModel.sendCode(mobile, "mobilelogin")

            }
        )
        btn_submit.setOnClickListener(
            View.OnClickListener {
                val mobile = et_mobile.getText().toString()
                val code = et_code.getText().toString()
                if (mobile.isEmpty()) {
                    Ts.show(this, "请输入手机号")
                    return@OnClickListener
                }
                if (code.isEmpty()) {
                    Ts.show(this, "请输入验证码")
                    return@OnClickListener
                }
                // Reached only when both the number and the code are non-empty.
                viewModel.mobileBind(mobile, code)
            }
        )

    }

    var timer: CountDownTimer? = null

    override fun onDestroy() {
        // Cancels the countdown so its callbacks stop touching views once the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    // 60 * 1000L evaluates to 60000 milliseconds, the countdown length.
    var time = 60 * 1000.toLong()

}
