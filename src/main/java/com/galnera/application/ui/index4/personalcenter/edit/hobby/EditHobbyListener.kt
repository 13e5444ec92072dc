/*
 * Answers the hobby save request. On success the activity finishes with RESULT_OK and the names it
 * was given as "content". On failure it shows a toast with the error or a network fallback, and
 * the screen stays open.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.OnHttpListener

/** Hobbies saved: their names go back as "content" to the editor that started EditHobbyActivity. */
class EditHobbyListener(private val activity: EditHobbyActivity, private val names: String) :
    OnHttpListener<HttpBaseData<Any>> {

    override fun onSucceed(result: HttpBaseData<Any>?) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("content", names))
        activity.finish()
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
