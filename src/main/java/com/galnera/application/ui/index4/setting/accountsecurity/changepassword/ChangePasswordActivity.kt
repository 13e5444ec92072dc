/*
 * Resets or changes a user's password using a phone number, an SMS code and a new password typed
 * twice. initAll fills the phone field and title from intent extras and builds a 60-second
 * countdown. setListener checks the input before passing it to ChangePasswordViewModel.
 * processLogic maps the view model's result codes back onto the screen: 1 means the change
 * succeeded, 2 means a code was sent and the countdown starts, and 21 opens an image-code dialog.
 * processLogic reads back the title text set in initAll to decide what happens after success, so
 * the two must stay in step.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.changepassword

import android.graphics.Color
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dylanc.longan.doOnClick
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.Ts
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ChangePasswordActivity: BaseActivity() {

    private val viewModel: ChangePasswordViewModel by viewModels()

    override fun getLayoutRes(): Int {
        return R.layout.activity_change_password
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        // processLogic compares this default title literally when result code 1 arrives, so
        // changing this string means changing that comparison too.
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "重置密码"

        val preMobile = intent?.getStringExtra("mobile") ?: ""
        if (preMobile.isNotEmpty()){
            findViewById<EditText>(R.id.et_mobile).setText(preMobile)
        }

        // A non-empty "title" extra replaces the default title and locks the phone field. Because
        // the title then no longer matches "重置密码", a successful change logs the user out instead
        // of only closing the screen.
        val title = intent?.getStringExtra("title") ?: ""
        if (title.isNotEmpty()){
            findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = title
            findViewById<EditText>(R.id.et_mobile).isEnabled = false
        }

        // The timer uses the value of time read here (60 000 ms) and ticks once per second, so 42
        // 000 ms remaining shows "42s". Only result code 2 starts it, and onFinish re-enables the
        // button that code 2 disabled.
        timer = object : CountDownTimer(time, 1000){
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_code)?.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_code).isEnabled = true
            }
        }
    }

    /**
     * This stays null until initAll builds it. onDestroy cancels it so that later ticks do not
     * write to the views of a finished activity.
     */
    var timer: CountDownTimer? = null
    var time = 60 * 1000L

    var timerPrefetch: CountDownTimer? = null

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun setListener() {
        findViewById<View>(com.chatapp.yinyuan.R.id.iv_left).doOnClick(300, true){
            onBackPressed()
        }

        // Only an empty phone number is rejected here. The button stays enabled until the view
        // model reports code 2, which disables it and starts the countdown.
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            if (mobile.isEmpty()){
                Ts.show(this, "请输入手机号")
                return@setOnClickListener
            }
            viewModel.sendCode(mobile, "resetpwd")
        }

        // The checks run in order: phone, code, new password (non-empty, at least 8 characters),
        // confirmation (non-empty, at least 8), then equality. The first failure shows a toast and
        // stops. For example, "abc12345" with "abc1234" fails the confirmation length check before
        // the mismatch check is reached.
        findViewById<SleTextButton>(R.id.btn_submit).doOnClick(300, true){
            val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            val pwd= findViewById<EditText>(R.id.et_password_new).text.toString()
            val pwd2= findViewById<EditText>(R.id.et_password_new2).text.toString()
            if(mobile.isEmpty()){
                Ts.show(this@ChangePasswordActivity, "请输入手机号")
                return@doOnClick
            }
            if(code.isEmpty()){
                Ts.show(this@ChangePasswordActivity, "请输入验证码")
                return@doOnClick
            }
            if(pwd.isEmpty()){
                Ts.show(this@ChangePasswordActivity, "请输入新的密码")
                return@doOnClick
            }
            // length counts characters, so a password of exactly 8 characters passes.
            if(pwd.length < 8){
                ToastUtils.showShort("密码长度不能小于8位")
                return@doOnClick
            }
            if(pwd2.isEmpty()){
                Ts.show(this@ChangePasswordActivity, "请再次确认新密码")
                return@doOnClick
            }
            if(pwd2.length < 8){
                ToastUtils.showShort("密码长度不能小于8位")
                return@doOnClick
            }
            // StringUtils.equals compares the content of the two strings, so two identical inputs
            // match.
            if(!StringUtils.equals(pwd,pwd2)){
                Ts.show(this@ChangePasswordActivity, "两次输入的密码不一致")
                return@doOnClick
            }
            viewModel.changePassword(mobile,code,pwd)
        }

        findViewById<ImageView>(R.id.iv_eye_new).setOnClickListener{
            val eyeImage = findViewById<ImageView>(R.id.iv_eye_new)
            val pwdEye = findViewById<EditText>(R.id.et_password_new)

            // This toggle chooses its branch by type, treating any PasswordTransformationMethod as
            // hidden. Resetting the selection puts the cursor at the end of the text after the
            // display changes.
            if (pwdEye.transformationMethod is PasswordTransformationMethod) {
                // 切换为明文显示
                pwdEye.transformationMethod = HideReturnsTransformationMethod.getInstance()
                eyeImage.setImageResource(R.mipmap.ic_eye_on)
                pwdEye.setSelection(pwdEye.text.length)
            } else {
                // 切换回隐藏密码
                pwdEye.transformationMethod = PasswordTransformationMethod.getInstance()
                eyeImage.setImageResource(R.mipmap.ic_eye_off)
                pwdEye.setSelection(pwdEye.text.length)
            }
        }

        findViewById<ImageView>(R.id.iv_eye_new2).setOnClickListener{
            val eyeImage = findViewById<ImageView>(R.id.iv_eye_new2)
            val pwdEye = findViewById<EditText>(R.id.et_password_new2)

            // This toggle compares against the shared PasswordTransformationMethod instance, not
            // by type. It flips between that instance and the HideReturns one.
            if (pwdEye.transformationMethod == PasswordTransformationMethod.getInstance()) {
                // 切换为明文显示
                pwdEye.transformationMethod = HideReturnsTransformationMethod.getInstance()
                eyeImage.setImageResource(R.mipmap.ic_eye_on)
                pwdEye.setSelection(pwdEye.text.length)
            } else {
                // 切换回隐藏密码
                pwdEye.transformationMethod = PasswordTransformationMethod.getInstance()
                eyeImage.setImageResource(R.mipmap.ic_eye_off)
                pwdEye.setSelection(pwdEye.text.length)
            }

        }
    }

    override fun processLogic() {
        // The view model reports outcomes through this single callback. Any code other than 1, 2
        // or 21 is ignored.
        viewModel.setRequestSucceedListener{ code,data ->
            when(code){
                1 -> {
                    // Matching the default title means the screen was opened without a "title"
                    // extra, so it only closes. Otherwise the application logs out.
                    if (findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text == "重置密码"){
                        Ts.show(this, "修改成功")
                        finish()
                    }else{
                        Ts.show(this, "修改成功，请重新登录")
                        MyApplication.getInstance().logout()
                    }
                }
                2 -> {
                    // The button is disabled first so it cannot be tapped again during the
                    // countdown. onFinish re-enables it.
                    findViewById<TextView>(R.id.tv_code).isEnabled = false
                    timer?.start()
                }
                21 -> {
                    // The callback data is turned into a string and used as the URL of the image
                    // shown in the dialog.
                    showCodeDialog(data.toString())
                }
            }
        }
    }

    /**
     * The dialog loads the image into iv_image_code over a semi-transparent mask. OK copies the
     * typed text into the activity's et_code field and closes. It never calls the view model, so
     * the code is only sent when the main form is submitted.
     */
    private fun showCodeDialog(imageUrl: String) {
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_sms_code) {
                override fun onBind(dialog: CustomDialog?, v: View?) {

                    val ed = v?.findViewById<EditText>(R.id.et_invite_code)
                    val tvOK = v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_ok)
                    val ivIcon = v?.findViewById<ImageView>(R.id.iv_image_code)
                    val ivClose = v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)
                    ImageLoader.loadImage(v?.context, ivIcon, imageUrl)

                    ivClose?.setOnClickListener {
                        dialog?.dismiss()
                    }
                    tvOK?.setOnClickListener {
                        val imageCode = ed?.text.toString()
                        // An empty entry shows a toast and leaves the dialog open.
                        if (imageCode.isEmpty()) {
                            ToastUtils.showShort("请输入验证码")
                            return@setOnClickListener
                        }
                        // This findViewById is the activity's, so it fills the main form's code
                        // field, not a view inside the dialog.
                        findViewById<EditText>(R.id.et_code).setText(imageCode)
                        dialog?.dismiss()
                    }

                }
            }) //设置自定义view的ViewDelegate，使用layout资源方式一键引入，参数1为layout的resId
            .show(this)
        //打开dialog
    }

}
