package com.galnera.application.ui.unlogin

import android.content.Context
import com.galnera.application.R
import com.galnera.mylibrary.webview.WebViewActivity

/** The support chat page for users who are not signed in: the support site in a web view. */
class UnLoginChatActivity : WebViewActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_un_login

    companion object {
        @JvmStatic
        fun loadUrl(context: Context, url: String, title: String) {
            context.startActivity(intent(context, UnLoginChatActivity::class.java, url, title))
        }
    }
}
