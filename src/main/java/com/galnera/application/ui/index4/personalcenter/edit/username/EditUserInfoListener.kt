/*
 * Handles the nickname save reply. Success closes EditUserNameActivity with RESULT_OK and the
 * entered text. Failure shows a toast with the error message or a network fallback.
 */
package com.galnera.application.ui.index4.personalcenter.edit.username

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.OnHttpListener

/** Once saved, returns the text as "content" to the editor that started EditUserNameActivity. */
class EditUserInfoListener(private val activity: EditUserNameActivity) : OnHttpListener<HttpBaseData<Any>> {

    override fun onSucceed(result: HttpBaseData<Any>?) {
        // The nickname is read from et_content when the reply arrives, so edits made while the
        // request ran are what the caller receives, not the value sent.
        val content = activity.findViewById<EditText>(R.id.et_content).text.toString()
        KeyboardUtils.hideSoftInput(activity)
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("content", content))
        activity.finish()
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
