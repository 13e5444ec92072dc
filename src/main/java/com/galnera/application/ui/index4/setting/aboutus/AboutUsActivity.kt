/*
 * Shows the About screen: a light status bar with the "关于我们" title, a back button, two rows that
 * open the user agreement and privacy policy in WebViewActivity, and the installed app's version
 * name.
 */
package com.galnera.application.ui.index4.setting.aboutus

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.webview.WebViewActivity

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {
    private val viewModel by viewModels<AboutUsViewModel>()

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_about_us
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, 0)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "关于我们"
    }


    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_ab1).setOnClickListener {
            // Both rows load the same base page from ApiService().webPage and differ only in
            // the appended key query parameter, which selects the document.
            WebViewActivity.loadUrl(mContext,ApiService().webPage+"?key=useragreement","用户协议")
        }
        findViewById<LinearLayout>(com.galnera.application.R.id.ll_ab2).setOnClickListener {
            WebViewActivity.loadUrl(mContext,ApiService().webPage+"?key=privacypolicy","隐私政策")
        }
    }


    override fun processLogic() {

        // Prefixes the name read from the installed package, so a version name of 1.2.0 shows as
        // "Version 1.2.0".
        findViewById<TextView>(com.galnera.application.R.id.tv_version).text = "Version " + AppUtils.getAppVersionName()
    }


}
