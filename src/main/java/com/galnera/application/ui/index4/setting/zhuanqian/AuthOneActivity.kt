/*
 * Offers two verification paths, each button opening its own verification screen. The labels are
 * refreshed in onResume from the stored user, so coming back from either screen shows whatever
 * status the stored user then holds, without any request.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chatapp.yinyuan.R
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.authenticationcenter.realname.RealNameActivity
import com.galnera.application.ui.index4.authenticationcenter.realperson.RealPersonActivity
import com.galnera.mylibrary.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 认证第一步：选择实名认证或真人认证（设置文字/语音价格前需完成其一）。
 */
class AuthOneActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_auth_one

    override fun initAll() {
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ll_real_name).setOnClickListener { startActivity<RealNameActivity>() }
        findViewById<TextView>(R.id.ll_real_person).setOnClickListener { startActivity<RealPersonActivity>() }
    }

    override fun processLogic() {
    }

    override fun onResume() {
        super.onResume()
        val user = MyApplication.getInstance().getStoredUser()
        // Only a status of 1 counts as verified; any other value shows the plain label.
        findViewById<TextView>(R.id.ll_real_name).text = if (user.idcard_status == 1) "实名认证（已认证）" else "实名认证"
        findViewById<TextView>(R.id.ll_real_person).text = if (user.real_status == 1) "真人认证（已认证）" else "真人认证"
    }

    companion object {
        /**
         * Entry point for other screens; it passes no extras.
         */
        fun jumpThis(context: Context) {
            context.startActivity<AuthOneActivity>()
        }
    }
}
