/*
 * Form for binding an Alipay account, backed by AlipayBindViewModel. processLogic observes the
 * view model's alipayInfo. When that value carries a non-empty id, its fields fill the three
 * inputs, the titles and button switch to the current-binding wording, and the id is kept in bindId.
 * On submit, the fields are checked in the order name, account, ID number, and the first empty one
 * stops the submit with a toast. The request listener closes the screen when the result code is 1.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.alipaybind

import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.Ts

class AlipayBindActivity : BaseActivity() {
    private val viewModel: AlipayBindViewModel by viewModels()
    private var bindId: String = ""
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_alipay_bind
    override fun initAll() {
        //状态栏
        BarUtils.setStatusBarColor(this, Color.parseColor("#F6F6F6"))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "绑定支付宝"
    }

    override fun setListener() {
        //返回
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        //确认按钮点击
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            val account = findViewById<EditText>(com.galnera.application.R.id.et_account).text.toString()
            val name = findViewById<EditText>(com.galnera.application.R.id.et_name).text.toString()
            val idNumber = findViewById<EditText>(com.galnera.application.R.id.et_id_number).text.toString()
            // Only the first empty field is reported, so with all three blank the user sees just
            // the name prompt. isEmpty does not trim, so input made only of spaces passes.
            when {
                name.isEmpty() -> {
                    Ts.show(this, "请输入支付宝姓名")
                    return@setOnClickListener
                }
                account.isEmpty() -> {
                    Ts.show(this, "请输入支付宝账号")
                    return@setOnClickListener
                }
                idNumber.isEmpty() -> {
                    Ts.show(this, "请输入身份证号码")
                    return@setOnClickListener
                }
            }
            // takeIf turns the empty default into null. A form with no loaded record therefore
            // sends no id, while one filled from alipayInfo sends that record's id.
            viewModel.alipayBind(bindId.takeIf { it.isNotEmpty() }, name, account, idNumber)
        }
    }

    override fun processLogic() {
        //请求数据
        viewModel.alipayInfo.observe(this){
            // A null value, or one without an id, leaves the form blank with its default titles
            // and bindId unchanged.
            if (it?.id.isNullOrEmpty())return@observe
            bindId = it?.id?:""
            findViewById<EditText>(com.galnera.application.R.id.et_account).setText(it?.banknumber?:"")
            findViewById<EditText>(com.galnera.application.R.id.et_name).setText(it?.realname?:"")
            findViewById<EditText>(com.galnera.application.R.id.et_id_number).setText(it?.bankname?:"")
            findViewById<TextView>(com.galnera.application.R.id.tv_title).text = "当前绑定支付宝"
            findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).text = "更换支付宝"
            findViewById<TextView>(R.id.tv_topbar_title).text = "支付宝信息"
        }
        //请求结果
        viewModel.setRequestSucceedListener { code, data ->
            if (code == 1){
                finish()
            }
        }

    }
}
