/*
 * Hosts the login screen, which offers SMS code, password, one-tap carrier and WeChat sign-in and
 * sends every attempt through LoginViewModel. initAll clears any stored token, builds two
 * countdown timers and starts a carrier number prefetch. setListener wires the buttons, and
 * processLogic reacts to numeric flags the view model reports back. The one-tap path keeps its
 * state in one_pass_ok: a successful prefetch sets it and reveals the one-tap entries, and the
 * next tap then requests a carrier token. A shared agreement checkbox must be ticked before the
 * submit, WeChat and one-pass-panel actions go ahead.
 */
package com.galnera.application.ui.index4.login

import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.hjq.http.EasyConfig
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.ChangePasswordActivity
import com.galnera.application.ui.index4.setting.accountsecurity.changepassword.DialogSetNewPassword
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.Ts
import com.galnera.mylibrary.webview.WebViewActivity
import com.galnera.mylibrary.widget.SmoothCheckBox
import com.kongqw.wechathelper.WeChatClient
import com.kongqw.wechathelper.listener.OnWeChatAuthLoginListener
import com.kongqw.wechathelper.net.response.AccessTokenInfo
import com.kongqw.wechathelper.net.response.WeChatUserInfo
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Set to true only by a successful prefetch. While false, onePassOrPrefetch prefetches again
     * instead of asking for a token.
     */
    private var one_pass_ok: Boolean = false
    private var one_pass_msg = ""
    private var is_first_open = true

    /**
     * Taken from the application in initAll. startOnePass dereferences it with !!, so it must be
     * set before any one-tap attempt.
     */
    var loginHelper: QuickLogin? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    /**
     * Drives the resend countdown on tv_code. Started only when the view model reports flag 2, and
     * cancelled in onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Runs for 5000 ms with empty callbacks. It is started at each prefetch and cancelled when
     * either prefetch callback arrives.
     */
    var timerPrefetch: CountDownTimer? = null
    val viewModel by viewModels<LoginViewModel>()

    /**
     * 初始化所有的视图
     */
    override fun initAll() {
        // Makes the status bar transparent with dark icons, so the login layout can draw beneath
        // it.
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        var easyConfig = EasyConfig.getInstance()
        // Removes the token from both the shared request params and headers, and blanks the
        // application copy, so requests from this screen carry no previous session token.
        easyConfig.removeParam("token")
        easyConfig.removeHeader("token")
        MyApplication.getInstance().token = ""
        loginHelper = MyApplication.getInstance().quickLogin
        // Starts a carrier number prefetch as soon as the screen opens, so the one-tap option can
        // appear without any user action.
        onePassOrPrefetch()


        // By the time initAll runs, the time property already holds 60000 ms. With a 1000 ms tick,
        // the label counts down in whole seconds, 60000 / 1000 = 60 at the start, and then the
        // button is re-enabled with its original text.
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_code)?.text =
                    "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_code).isEnabled = true
            }
        }
        timerPrefetch = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {

            }
        }
    }

    /**
     * Length of the SMS resend lockout in milliseconds: 1000 * 60 = 60000, that is one minute.
     */
    var time = 1000 * 60L


    /**
     * 设置监听器
     */
    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            viewModel.requestKeFuUrl(mContext)
        }
        // Only an empty mobile field is rejected here; any other format check is left to the view
        // model, which is asked to send a code with the "mobilelogin" type.
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            var mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            if (mobile.isEmpty()) {
                Ts.show(this@LoginActivity, "请输入手机号")
                return@setOnClickListener
            }
            viewModel.sendCode(mobile, "mobilelogin")
        }
        // The WeChat, one-pass-panel and submit actions all repeat this agreement check before
        // doing anything.
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            if (!findViewById<SmoothCheckBox>(R.id.cb).isChecked) {
                ToastUtils.showShort("请先阅读并同意《用户协议》《隐私政策》")
                return@setOnClickListener
            }
            wechatLogin()
        }
        findViewById<LinearLayout>(R.id.ll_one_pass).setOnClickListener {
            if (!findViewById<SmoothCheckBox>(R.id.cb).isChecked) {
                ToastUtils.showShort("请先阅读并同意《用户协议》《隐私政策》")
                return@setOnClickListener
            }
            onePassOrPrefetch()
        }
        // The checks run in order: mobile, then the code if its row is visible, then the password
        // if its row is visible, then the agreement. Only the first failure is shown. Row
        // visibility alone decides between password login and code login.
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            var mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            var code = findViewById<EditText>(R.id.et_code).text.toString()
            var pwd = findViewById<EditText>(R.id.et_password).text.toString()
            if (mobile.isEmpty()) {
                Ts.show(this@LoginActivity, "请输入手机号")
                return@setOnClickListener
            }
            if (findViewById<SleLinearLayout>(R.id.ll_code).visibility == View.VISIBLE) {
                if (code.isEmpty()) {
                    Ts.show(this@LoginActivity, "请输入验证码")
                    return@setOnClickListener
                }
            }
            if (findViewById<SleLinearLayout>(R.id.ll_password).visibility == View.VISIBLE) {
                if (pwd.isEmpty()) {
                    Ts.show(this@LoginActivity, "请输入密码")
                    return@setOnClickListener
                }
            }
            if (!findViewById<SmoothCheckBox>(R.id.cb).isChecked) {
                ToastUtils.showShort("请先阅读并同意《用户协议》《隐私政策》")
                return@setOnClickListener
            }
            if (findViewById<SleLinearLayout>(R.id.ll_password).visibility == View.VISIBLE) {
                viewModel.pwdLogin(mobile, pwd)
            } else {
                viewModel.login(mobile, code)
            }
        }
        // Tapping the whole agreement row flips the checkbox, with animation enabled in both
        // directions.
        findViewById<LinearLayout>(R.id.ll_agreement).setOnClickListener {
            if (findViewById<SmoothCheckBox>(R.id.cb).isChecked) {
                findViewById<SmoothCheckBox>(R.id.cb).setChecked(false, true)
            } else {
                findViewById<SmoothCheckBox>(R.id.cb).setChecked(true, true)
            }
        }
        findViewById<TextView>(R.id.tv_pro).setOnClickListener {
            WebViewActivity.loadUrl(
                mContext,
                ApiService().webPage + "?key=useragreement",
                "用户协议"
            )
        }
        findViewById<TextView>(R.id.tv_pro2).setOnClickListener {
            WebViewActivity.loadUrl(
                mContext,
                ApiService().webPage + "?key=privacypolicy",
                "隐私政策"
            )
        }
        // The two switch links are mutually exclusive: each one hides itself, shows the other, and
        // swaps the code and password rows. "Forgot password" is visible only in password mode,
        // and set INVISIBLE in code mode so its space is kept.
        findViewById<LinearLayout>(R.id.ll_sw_password).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_sw_password).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sw_code).visibility = View.VISIBLE
            findViewById<SleLinearLayout>(R.id.ll_password).visibility = View.VISIBLE
            findViewById<SleLinearLayout>(R.id.ll_code).visibility = View.GONE
            findViewById<TextView>(R.id.tv_forget_pwd).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_sw_code).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_sw_password).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_sw_code).visibility = View.GONE
            findViewById<SleLinearLayout>(R.id.ll_password).visibility = View.GONE
            findViewById<SleLinearLayout>(R.id.ll_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_forget_pwd).visibility = View.INVISIBLE
        }
        // Leaves the placeholder panel for the form and enters code mode by simulating a click on
        // the code switch, so the visibility rules live in one place.
        findViewById<SleTextButton>(R.id.btn_code_login).setOnClickListener {
            findViewById<NestedScrollView>(R.id.ll_ns).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_placeholder).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sw_code).performClick()
        }
        findViewById<SleTextButton>(R.id.btn_pwd_login).setOnClickListener {
            findViewById<NestedScrollView>(R.id.ll_ns).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_placeholder).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sw_password).performClick()
        }
        findViewById<SleTextButton>(R.id.btn_one_login).setOnClickListener {
            onePassOrPrefetch()
        }
        // Passes whatever is typed in the mobile field, possibly empty, to the password change
        // screen under the "mobile" key.
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            var mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            startActivity<ChangePasswordActivity>("mobile" to mobile)
        }
    }

    /**
     * Back works in two stages: from the form it returns to the placeholder panel, and only from
     * the placeholder does it close the activity.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.ll_placeholder).visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            findViewById<NestedScrollView>(R.id.ll_ns).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_placeholder).visibility = View.VISIBLE
        }
    }

    /**
     * 处理业务流程
     */
    override fun processLogic() {
        // Prefills the last saved mobile number and puts the cursor at its end. A null value from
        // MMKV gives a cursor position of 0.
        var mobile = MMKV.defaultMMKV().decodeString("mobile", "")
        findViewById<EditText>(R.id.et_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_mobile).setSelection(mobile?.length ?: 0)
        // The WeChat entry is always hidden here, so wechatLogin is reachable only if something
        // makes ll_wechat visible again.
        findViewById<LinearLayout>(R.id.ll_wechat).visibility = View.GONE
        viewModel.setRequestSucceedListener { flag, obj ->
            when (flag) {
                // Flag 2: the code request went through. The send button stays disabled until the
                // 60-second timer's onFinish enables it again.
                2 -> {
                    findViewById<TextView>(R.id.tv_code).isEnabled = false
                    timer?.start()
                }
                // Flag 3: the result is read as a nullable UserBean. A new-password dialog opens
                // for its mobile, or for an empty string when it is null, and its callback hands
                // the bean to jump2Activity.
                3 -> {
                    var bean = obj as UserBean?
                    var dialog =
                        DialogSetNewPassword(mContext, this, bean?.mobile ?: "") {
                            viewModel.jump2Activity(bean)
                        }
                    dialog.show()
                }
                // Flag 21: the result is turned into a string and used as the image URL of a
                // verification-code dialog.
                21 -> {
                    showCodeDialog(obj.toString())
                }
            }
        }
    }

    /**
     * Shows an image code in a dialog. On confirm it copies the entered text into the main code
     * field, ticks the agreement, and fires the normal submit click, so the usual validation and
     * login choice still apply.
     */
    private fun showCodeDialog(image_url: String) {
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_sms_code) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    var et_invite_code =
                        v?.findViewById<EditText>(R.id.et_invite_code)
                    var tv_ok =
                        v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_ok)
                    var iv_image_code =
                        v?.findViewById<ImageView>(R.id.iv_image_code)
                    var iv_close =
                        v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)
                    ImageLoader.loadImage(v?.context, iv_image_code, image_url)
                    iv_close?.setOnClickListener {
                        dialog?.dismiss()
                    }
                    tv_ok?.setOnClickListener {
                        var code = et_invite_code?.text.toString()
                        if (code.isEmpty()) {
                            ToastUtils.showShort("请输入验证码")
                            return@setOnClickListener
                        }
                        // These are the activity's own views, reached through the outer scope, not
                        // the dialog view v.
                        findViewById<EditText>(R.id.et_code).setText(code)
                        findViewById<SmoothCheckBox>(R.id.cb).setChecked(true, true)
                        findViewById<SleTextButton>(R.id.btn_submit).performClick()
                        dialog?.dismiss()
                    }
                }
            })
            .show(this)
    }

    /**
     * Cancels both timers before teardown, so no tick tries to update views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        timerPrefetch?.cancel()
        super.onDestroy()
    }

    /**
     * 已预取号成功时直接一键登录，否则延迟后开始预取号
     */
    private fun onePassOrPrefetch() {
        // Posts the prefetch with a 33 ms delay instead of calling it directly. The callback still
        // checks one_pass_ok, so a tap made before a pending prefetch finishes starts another
        // prefetch, not a token request.
        if (one_pass_ok) {
            startOnePass()
        } else {
            Handler().postDelayed(Runnable { prefetchMobileNumber() }, 33)
        }
    }

    /**
     * Marks the start of a prefetch with a log line and the prefetch timer, then asks the
     * quick-login helper for the number unless one_pass_ok is already true.
     */
    private fun prefetchMobileNumber() {
        LogUtils.eTag("orange", "开始预取号--->")
        timerPrefetch?.start()
        if (!one_pass_ok) {
            loginHelper?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
                override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                    LogUtils.eTag(
                        "orange",
                        "[onGetMobileNumberSuccess]callback mobileNumber is:" + mobileNumber
                    )
                    // This flag makes the next onePassOrPrefetch call go to startOnePass.
                    one_pass_ok = true
                    if (is_first_open) {
                        is_first_open = false
                    }
                    // The one-tap entries become visible only from this success callback.
                    findViewById<LinearLayout>(R.id.ll_one_pass).visibility = View.VISIBLE
                    findViewById<SleTextButton>(R.id.btn_one_login).visibility = View.VISIBLE
                    timerPrefetch?.cancel()
                }

                override fun onGetMobileNumberError(YDToken: String, msg: String) {
                    LogUtils.eTag(
                        "orange",
                        "[onGetMobileNumberError]callback error msg is: $YDToken - $msg"
                    )
                    // On failure one_pass_ok stays false, so the next tap tries the prefetch
                    // again.
                    one_pass_msg = YDToken
                    timerPrefetch?.cancel()
                }
            })
        }
    }

    private fun startOnePass() {
        // Asks the helper for a carrier token. Only the success callback continues, passing
        // accessCode and the token to onePassLogin; error and cancel are only logged.
        loginHelper!!.onePass(object : QuickLoginTokenListener() {
            override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
                //注意：敏感数据请不要打印
                Log.e("orange", "yd token and accessCode received")
                viewModel.onePassLogin(accessCode, YDToken)
            }

            override fun onGetTokenError(YDToken: String, msg: String) {
                LogUtils.eTag("orange", "获取运营商token失败:$msg")
            }

            // Delegates to the base listener, so extended messages are handled the default way.
            override fun onExtendMsg(extendMsg: JSONObject): Boolean {
                return super.onExtendMsg(extendMsg)
            }

            override fun onCancelGetToken() {
                LogUtils.eTag("orange", "用户取消登录")
            }
        })
    }

    private fun wechatLogin() {
        // The start callback is empty; nothing on screen changes until one of the result callbacks
        // arrives.
        WeChatClient.authLogin(object : OnWeChatAuthLoginListener {
            override fun onWeChatAuthLoginStart() {

            }

            override fun onWeChatAuthLoginSuccess(
                accessTokenInfo: AccessTokenInfo?,
                weChatUserInfo: WeChatUserInfo?
            ) {
                // Only the openid is forwarded. If the user info or its openid is null, the
                // success callback does nothing.
                weChatUserInfo?.openid?.let {
                    viewModel.wxLogin(it)
                }
            }

            override fun onWeChatAuthLoginCancel() {
                ToastUtils.showShort("取消登录")
            }

            override fun onWeChatAuthLoginAuthDenied() {
                ToastUtils.showShort("微信授权登录被拒绝，请检查包名或签名与注册信息是否相符")
            }

            override fun onWeChatAuthLoginError(errorCode: Int?, errorMessage: String?) {
                // A null error message is shown as an empty toast.
                ToastUtils.showShort(errorMessage ?: "")
            }

            override fun onNotInstall() {
                ToastUtils.showShort("微信未安装")
            }
        })
    }
}
