/*
 * Reads a title, an HTML string or a URL from its intent extras and shows them in a WebView; the
 * companion's launchers build those intents. initAll fills the title bar and chooses what to load,
 * setListener wires the back arrow to finish, and processLogic has nothing to do.
 */
package com.galnera.mylibrary.webview

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.galnera.mylibrary.R
import com.galnera.mylibrary.base.BaseActivity

/** Shows a web page (extra "url"), or an HTML text (extra "data"), under a title bar (extra "title"). */
open class WebViewActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_web_view

    override fun initAll() {
        findViewById<TextView>(R.id.tv_topbar_title).text = intent.getStringExtra("title") ?: ""
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes links tapped in the page load inside this WebView rather
        // than being handed to another app.
        webView.webViewClient = WebViewClient()
        val data = intent.getStringExtra("data")
        // A "data" extra wins even when a URL is also present; loadData passes an empty URL, so
        // the URL extra is read only when no data was given. A missing URL falls back to an empty
        // string.
        if (data != null) webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        else webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
    }

    override fun processLogic() {
    }

    companion object {
        @JvmStatic
        fun loadUrl(context: Context, url: String, title: String) {
            context.startActivity(intent(context, WebViewActivity::class.java, url, title))
        }

        @JvmStatic
        fun loadData(context: Context, data: String, title: String) {
            context.startActivity(intent(context, WebViewActivity::class.java, "", title).putExtra("data", data))
        }

        /**
         * Both launchers use this builder, and cls lets a subclass of this open activity be
         * started with the same extras. From an activity no flag is added; from any other context,
         * such as the application, FLAG_ACTIVITY_NEW_TASK is added because startActivity needs it
         * there.
         */
        fun intent(context: Context, cls: Class<*>, url: String, title: String): Intent =
            Intent(context, cls).putExtra("url", url).putExtra("title", title)
                .addFlags(if (context is android.app.Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
