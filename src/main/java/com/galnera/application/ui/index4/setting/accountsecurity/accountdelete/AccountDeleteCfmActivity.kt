/*
 * Confirmation screen for deleting the account. The submit button opens a message dialog, and only
 * the dialog's confirm button sends the delete request through EasyHttp. On success the screen
 * finishes. On failure the exception's message is shown as a toast, or an empty string when there
 * is none. Cancelling the dialog sends nothing.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.accountdelete

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.Ts
import com.kongzue.dialogx.dialogs.MessageDialog

class AccountDeleteCfmActivity : BaseActivity() {
    private var type = 1
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_account_delete_cfm
    override fun initAll() {
        //状态栏
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "账号注销"

    }

    override fun setListener() {
        //返回
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        //控件点击
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            MessageDialog.show("申请注销","账号注销后无法恢复，是否确认注销？","确认注销","取消").setOkButtonClickListener { baseDialog, v ->
                accountDelete()
                // In DialogX, returning false from the OK listener lets the dialog dismiss itself.
                // The request has already been started and runs asynchronously, so the dialog does
                // not wait for its result.
                false
            }
        }
    }

    override fun processLogic() {

    }
    private fun accountDelete(){
        EasyHttp.post(this).api(AccountDeleteApi())
            .request(object : OnHttpListener<Any?> {
                override fun onSucceed(result: Any?) {
                    // finish closes only this confirmation screen. The reason list that started it
                    // stays below it in the back stack.
                    finish()
                }

                override fun onFail(e: Exception?) {
                    Ts.show(this@AccountDeleteCfmActivity, e?.message ?: "")
                }
            })
    }

}
