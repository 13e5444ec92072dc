/*
 * Shows the account and security screen, with the binding status of mobile, real-name check,
 * WeChat, Alipay and bank card, and sends each row to a binding screen or a toast. onResume calls
 * viewModel.requestData every time, and the observer on viewModel.data rewrites the labels and the
 * click listeners for mobile and real-name each time data arrives. A row's tap therefore always
 * follows the latest status. WeChat binding runs WeChatClient authorization, passes the returned
 * openid to viewModel.wxBind, and a success callback with mode 1 asks for the data again to
 * refresh the labels. openAuthScheme starts an Alipay account authorization and shows its result
 * bundle, flattened by bundleToString, as a toast.
 */
package com.galnera.application.ui.index4.setting.accountsecurity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alipay.sdk.app.OpenAuthTask
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity
import com.galnera.application.ui.index4.setting.SettingApi
import com.galnera.application.ui.index4.setting.accountsecurity.accountdelete.AccountDeleteActivity
import com.galnera.application.ui.index4.setting.accountsecurity.alipaybind.AlipayBindActivity
import com.galnera.application.ui.index4.setting.accountsecurity.bankcard.BankCardBindActivity
import com.galnera.application.ui.index4.setting.accountsecurity.mobilebind.MobileBindActivity
import com.galnera.mylibrary.base.BaseActivity
import com.kongqw.wechathelper.WeChatClient
import com.kongqw.wechathelper.listener.OnWeChatAuthLoginListener
import com.kongqw.wechathelper.net.response.AccessTokenInfo
import com.kongqw.wechathelper.net.response.WeChatUserInfo
import java.lang.ref.WeakReference
import org.jetbrains.anko.startActivity

/**
 * 账号与安全
 */
class AccountSecurityActivity : BaseActivity() {
    internal val viewModel by viewModels<AccountSecurityViewModel>()

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_account_security
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this,0)
        BarUtils.setStatusBarLightMode(this,true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "账号与安全"
        // The WeChat row is hidden here, and no code in this class makes it visible again. Its
        // click handler only matters if something else shows the row.
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_wechat_bind).visibility = View.GONE
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_wechat_bind).setOnClickListener {
            // data.value is null until the first response arrives. Then bean?.wechat_openid is
            // null, which does not equal 1, so the tap starts wechatLogin.
            val bean:SettingApi.Bean? = viewModel.data.value
            if (bean?.wechat_openid==1){
                ToastUtils.showShort("已绑定")
            }else{
                wechatLogin()
            }
        }
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_alipay_bind).setOnClickListener {
            startActivity<AlipayBindActivity>()
        }
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_bank_bind).setOnClickListener {
            startActivity<BankCardBindActivity>()
        }
        findViewById<TextView>(com.galnera.application.R.id.btn_account_delete).setOnClickListener {
            startActivity<AccountDeleteActivity>()
        }
    }


    override fun processLogic() {
        // Every emission replaces the click listeners on the mobile and real-name rows. A status
        // that changes from 0 to 1 after a rebind therefore also changes what a tap does.
        viewModel.data.observe(this){
            if (it.mobile==1){
                // The !! throws if MyApplication holds no user when mobile is 1.
                findViewById<TextView>(com.galnera.application.R.id.tv_mobile_bind).text = MyApplication.getInstance().storedUser.mobile.toString()
                findViewById<LinearLayout>(com.galnera.application.R.id.ll_mobile_bind).setOnClickListener {
                    ClipboardUtils.copyText(MyApplication.getInstance().storedUser.mobile)
                    ToastUtils.showShort("已复制")
                }
            }else{
                findViewById<TextView>(com.galnera.application.R.id.tv_mobile_bind).text = "未绑定"
                findViewById<LinearLayout>(com.galnera.application.R.id.ll_mobile_bind).setOnClickListener {
                    startActivity<MobileBindActivity>()
                }
            }
            if (it.idcard_status==1){
                findViewById<TextView>(com.galnera.application.R.id.tv_real_name).text = "已认证"
                findViewById<LinearLayout>(com.galnera.application.R.id.ll_real_name).setOnClickListener {
                    ToastUtils.showShort("已认证")
                }
            }else{
                findViewById<TextView>(com.galnera.application.R.id.tv_real_name).text = "未认证"
                findViewById<LinearLayout>(com.galnera.application.R.id.ll_real_name).setOnClickListener {
                    startActivity<RealNameActivity>()
                }
            }
            if (it.wechat_openid==1){
                findViewById<TextView>(com.galnera.application.R.id.tv_wechat_bind).text = "已绑定"
            }else{
                findViewById<TextView>(com.galnera.application.R.id.tv_wechat_bind).text = "未绑定"
            }
            if (it.alipay==1){
                findViewById<TextView>(com.galnera.application.R.id.tv_alipay_bind).text = "已绑定"
            }else{
                findViewById<TextView>(com.galnera.application.R.id.tv_alipay_bind).text = "未绑定"
            }
            if (it.bank==1){
                findViewById<TextView>(com.galnera.application.R.id.tv_bank_bind).text = "已绑定"
            }else{
                findViewById<TextView>(com.galnera.application.R.id.tv_bank_bind).text = "未绑定"
            }
        }
        // Only mode 1 triggers a reload, so the screen refreshes after such a request succeeds.
        // Other modes and the datas argument are ignored.
        viewModel.setRequestSucceedListener { mode, datas ->
            if (mode==1){
                viewModel.requestData()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, so coming back from a bind, real-name or delete screen
        // shows fresh status without any result callback.
        viewModel.requestData()
    }

    private fun wechatLogin() {
        WeChatClient.authLogin(object : OnWeChatAuthLoginListener {
            override fun onWeChatAuthLoginStart() {
            }

            override fun onWeChatAuthLoginSuccess(accessTokenInfo: AccessTokenInfo?, weChatUserInfo: WeChatUserInfo?) {
                // If the user info or its openid is null, nothing is bound and no message is
                // shown.
                weChatUserInfo?.openid?.let { viewModel.wxBind(it) }
            }

            override fun onWeChatAuthLoginCancel() {
                ToastUtils.showShort("取消授权")
            }

            override fun onWeChatAuthLoginAuthDenied() {
                ToastUtils.showShort("微信授权被拒绝，请检查包名或签名与注册信息是否相符")
            }

            override fun onWeChatAuthLoginError(errorCode: Int?, errorMessage: String?) {
                // A null error message gives a toast with empty text.
                ToastUtils.showShort(errorMessage ?: "")
            }

            override fun onNotInstall() {
                ToastUtils.showShort("微信未安装")
            }
        })
    }

    // 调起支付宝获取用户信息授权，scope 为 auth_user 时会弹框授权
    fun openAuthScheme() {
        var param : MutableMap<String,String> = HashMap();
        param["url"] = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        // The callback keeps only a weak reference to the activity. If the reference has been
        // cleared by the time the result arrives, the result is dropped and no toast is shown.
        var weakReference = WeakReference(this);
        OpenAuthTask(this).execute("yuanyinapp", OpenAuthTask.BizType.AccountAuth,
            param, object : OpenAuthTask.Callback {
                override fun onResult(resultCode: Int, memo: String?, bizResult: Bundle?) {
                    // A null get() means the activity is no longer strongly held, so the method
                    // returns before any UI work.
                    if (weakReference.get() == null) {
                        return
                    }
                    ToastUtils.showShort(bundleToString(bizResult))
                }
            }, true)
    }

    /**
     * Returns the literal text "null" for a null bundle. Otherwise it writes one "key=>value" line
     * per key in keySet order, so a bundle holding a=1 and b=x becomes "a=>1\nb=>x\n", with a
     * trailing newline. An empty bundle gives an empty string.
     */
    internal fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val sb = StringBuilder()

        for (key in bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n")
        }

        return sb.toString()
    }
}
