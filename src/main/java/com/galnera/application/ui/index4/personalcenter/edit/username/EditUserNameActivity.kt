/*
 * Nickname editing screen built the same way as the signature editor. The intent's "data" extra
 * pre-fills the input and the keyboard opens on it. Saving posts the text with EditUserNameApi,
 * and EditUserInfoListener receives the result. Unlike the signature screen, the title stays the
 * same when the field starts empty.
 */
package com.galnera.application.ui.index4.personalcenter.edit.username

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

class EditUserNameActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_edit_username
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "修改昵称"
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        val data = intent.getStringExtra("data")
        findViewById<EditText>(com.galnera.application.R.id.et_content).setText(data)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        // The field is read at click time, so the saved name is whatever the user has typed, not
        // the original extra.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            editUserInfo(findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString())
        }
    }

    override fun processLogic() {
        KeyboardUtils.showSoftInput(findViewById<EditText>(com.galnera.application.R.id.et_content))
    }

    private fun editUserInfo(username: String?) {
        // An empty field stops here with a toast and sends nothing; any non-empty text, including
        // spaces only, goes to the server unchanged.
        if (username.isNullOrEmpty()) {
            ToastUtils.showShort("请输入昵称")
            return
        }
        EasyHttp.post(this)
            .api(EditUserNameApi().setParameters(username))
            .request(EditUserInfoListener(this))
    }
}
