/*
 * Stores on the dialog whether the invited video call is free. Only if the dialog is still showing
 * does it fill in the avatar, the nickname and a free or paid notice.
 */
package com.galnera.application.ui.index0.dialog.invite

import android.widget.ImageView
import android.widget.TextView
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.utils.ImageLoader
import com.hjq.http.listener.HttpCallback

/**
 * 邀请卡：显示对方头像昵称，并记下这次视频能否免费
 */
class DialogHomeInviteRequestInfoListener(private val dialog: DialogHomeInvite) :
    HttpCallback<HttpBaseData<HomeInviteApi.Bean>>(null) {

    override fun onSucceed(result: HttpBaseData<HomeInviteApi.Bean>?) {
        // Set before the isShowing check, so the flag is kept even after the dialog closes. Any
        // value other than 1, or a missing body, counts as not free.
        dialog.video_is_free = result?.data?.video_is_free == 1
        if (!dialog.isShowing) return
        ImageLoader.loadHead(dialog.context, dialog.findViewById<ImageView>(R.id.riv), dialog.info?.avatar)
        dialog.findViewById<TextView>(R.id.tv_nickname)?.text = dialog.info?.nickname ?: ""
        dialog.findViewById<TextView>(R.id.tv_content)?.text =
            if (dialog.video_is_free) "本次视频免费" else "视频按分钟收费"
    }
}
