/*
 * Fills the match-success dialog with the matched user's avatar and nickname once the profile
 * arrives. It does nothing if the answer has no data or the dialog has already closed.
 */
package com.galnera.application.ui.index0.match

import android.widget.ImageView
import android.widget.TextView
import com.galnera.application.R
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.utils.ImageLoader
import com.hjq.http.listener.HttpCallback

/**
 * 匹配到的用户资料：头像与昵称填进邀请对话框
 */
class RequestInfoListener(private val dialog: DialogMatchSuccess) :
    HttpCallback<HttpBaseData<UserBean>>(null) {

    override fun onSucceed(result: HttpBaseData<UserBean>?) {
        val user = result?.data ?: return
        if (!dialog.isShowing) return
        ImageLoader.loadHead(dialog.context, dialog.findViewById<ImageView>(R.id.riv), user.avatar)
        // A null nickname shows as empty text.
        dialog.findViewById<TextView>(R.id.tv_nickname)?.text = user.nickname ?: ""
    }
}
