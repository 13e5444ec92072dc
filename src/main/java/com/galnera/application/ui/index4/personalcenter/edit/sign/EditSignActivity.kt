/*
 * Screen for editing the personal signature. It pre-fills an input from the launching intent's
 * "data" extra and opens the keyboard on it. The save button posts the text through EasyHttp with
 * EditSignApi and hands the response to EditUserInfoListener. Top-bar views come from the
 * com.chatapp.yinyuan resources, while the layout and input come from com.galnera.application.
 */
package com.galnera.application.ui.index4.personalcenter.edit.sign

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseActivity

class EditSignActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_edit_sign
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "修改个性签名"
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        var data = intent.getStringExtra("data")
        findViewById<EditText>(com.galnera.application.R.id.et_content).setText(data)
        // The field is checked after setText rather than the extra itself, so a missing (null)
        // extra also counts as empty and switches the title to the fill-in wording.
        if (findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString().isEmpty()) {
            findViewById<TextView>(R.id.tv_topbar_title).text = "填写个性签名"
        }
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            editUserInfo(findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString())
        }

    }

    override fun processLogic() {
        KeyboardUtils.showSoftInput(findViewById<EditText>(com.galnera.application.R.id.et_content))
    }

    private fun editUserInfo(sign: String?) {
        // Only null or empty text is rejected, with a toast and no request; whitespace-only text
        // is sent.
        if (sign.isNullOrEmpty()) {
            ToastUtils.showShort("请输入个性签名")
            return
        }
        EasyHttp.post(this)
            .api(EditSignApi().setParameters(sign))
            .request(EditUserInfoListener(this))
    }
}
