/*
 * Shows the user's submitted WeChat ID and its review state, loaded once in processLogic. The
 * isPush extra only toggles the waiting tip.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chatapp.yinyuan.R
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoApi
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import org.jetbrains.anko.startActivity

/**
 * 我的微信认证信息：微信号与审核状态；isPush 为 true 时（刚提交）提示等待审核。
 */
class WxMyIDInfoActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_wx_my_id_info

    override fun initAll() {
        // A missing extra hides the tip.
        findViewById<TextView>(R.id.tv_tip).visibility = if (intent.getBooleanExtra("isPush", false)) View.VISIBLE else View.GONE
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
    }

    override fun processLogic() {
        EasyHttp.post(this).api(WxInfoApi())
            .request(object : HttpCallback<HttpBaseData<WxInfoApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
                    // Without data both fields keep their layout text.
                    val bean = result?.data ?: return
                    findViewById<TextView>(R.id.tv_wx_account).text = bean.wx_no
                    // 0 is in review, 1 approved, and any other value rejected with the remark
                    // appended; for example status 2 with remark blurry shows 未通过 blurry.
                    findViewById<TextView>(R.id.tv_status).text = when (bean.status) {
                        0 -> "审核中"
                        1 -> "已通过"
                        else -> "未通过 " + (bean.remark ?: "")
                    }
                }
            })
    }

    companion object {
        /**
         * isPush decides the tip visibility in initAll.
         */
        fun jumpThis(context: Context, isPush: Boolean, fromType: String) {
            context.startActivity<WxMyIDInfoActivity>("isPush" to isPush, "fromType" to fromType)
        }
    }
}
