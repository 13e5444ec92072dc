/*
 * Submits a WeChat ID for review. The submit button sends the trimmed input through EditWxInfoApi
 * and closes the screen on success. When opened with isFirst false, processLogic also loads the
 * existing review record to show its rejection remark above the form.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.EditWxInfoApi
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoApi
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import org.jetbrains.anko.startActivity

/**
 * 微信认证第一步：填写微信号提交审核（不带出已提交的内容）；isFirst 为 false 时是审核未通过后重新认证，显示未通过原因。
 */
class WxInfoAuthOneActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_wx_info_auth_one

    override fun initAll() {
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val no = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Input that is only whitespace trims to empty and is refused with a prompt, so no
            // request is sent.
            if (no.isEmpty()) {
                ToastUtils.showShort("请输入微信号")
                return@setOnClickListener
            }
            EasyHttp.post(this).api(EditWxInfoApi().setWx_no(no))
                .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                    override fun onSucceed(result: HttpBaseData<Any>?) {
                        ToastUtils.showShort(result?.message ?: "提交成功")
                        // The screen closes only after the server accepts; on failure it stays
                        // open with the input kept.
                        finish()
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    }
                })
        }
    }

    override fun processLogic() {
        // A missing extra counts as true, so a plain start skips this request.
        if (intent.getBooleanExtra("isFirst", true)) return
        EasyHttp.post(this).api(WxInfoApi())
            .request(object : HttpCallback<HttpBaseData<WxInfoApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
                    findViewById<TextView>(R.id.tv_tip).run {
                        // The tip is made visible only here; a null remark leaves just the prefix.
                        text = "审核未通过：" + (result?.data?.remark ?: "")
                        visibility = View.VISIBLE
                    }
                }
            })
    }

    companion object {
        /**
         * Starts the screen with isFirst, which decides whether the rejection tip is loaded.
         */
        fun jumpThisNoEdit(context: Context, isFirst: Boolean) {
            context.startActivity<WxInfoAuthOneActivity>("isFirst" to isFirst)
        }
    }
}
