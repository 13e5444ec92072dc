/*
 * Lets the user submit a real name and ID number and shows their stored verification state.
 * setListener wires the back arrow, a submit button that rejects empty fields before sending
 * trimmed values to the view model, and a link that opens the agreement in a web view.
 * processLogic fills the fields from the view model's data, locks the form once status is 1, and
 * closes the screen after a request reports code 1.
 */
package com.galnera.application.ui.index4.authenticationcenter.realname

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.webview.WebViewActivity

class RealNameActivity:BaseActivity() {

    private val viewModel: RealNameViewModel by viewModels()

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_real_name

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "实名认证"

    }

    override fun setListener() {

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            val nameLength = findViewById<EditText>(com.galnera.application.R.id.et_name).text.toString().length
            // The fields are checked in order, so with both empty only the name toast shows and no
            // request is made.
            if (nameLength==0){
                ToastUtils.showShort("请输入真实姓名")
                return@setOnClickListener
            }
            val numberLength = findViewById<EditText>(com.galnera.application.R.id.et_number).text.toString().length
            if (numberLength==0){
                ToastUtils.showShort("请输入身份证号")
                return@setOnClickListener
            }

            // Both values are read from the views again and trimmed before the view model receives
            // them.
            viewModel.request(findViewById<EditText>(com.galnera.application.R.id.et_name).text.toString().trim(),findViewById<EditText>(com.galnera.application.R.id.et_number).text.toString().trim())
        }

        findViewById<TextView>(com.galnera.application.R.id.tv_pro).setOnClickListener {
            // The query key is appended to the web page base of a new ApiService instance; the
            // last argument is the page title.
            WebViewActivity.loadUrl(mContext,ApiService().webPage+"?key=useragreement","用户协议")
        }

    }

    override fun processLogic() {
        viewModel.data.observe(this){
            // A null record or null field clears the input to empty text.
            findViewById<EditText>(com.galnera.application.R.id.et_name).setText(it?.truename?:"")
            findViewById<EditText>(com.galnera.application.R.id.et_number).setText(it?.idcard?:"")
            // A null record or status counts as 0, so only status 1 hides submit and agreement and
            // disables both inputs; any other value leaves the form editable.
            if (it?.status?:0==1){
                findViewById<TextView>(com.galnera.application.R.id.tv_title).text = "您已完成实名认证"
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).visibility = View.GONE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll_agreement).visibility = View.GONE
                findViewById<EditText>(com.galnera.application.R.id.et_name).isEnabled = false
                findViewById<EditText>(com.galnera.application.R.id.et_number).isEnabled = false
            }

        }


        viewModel.setRequestSucceedListener { code, _ ->
            if (code==1){
                // Only code 1 closes the screen, posted 500 ms later on the main looper; any other
                // code leaves it open.
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                },500)

            }
        }

    }

}
