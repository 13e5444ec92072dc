/*
 * Fills an in-app PopNotification for an incoming chat message, using the sender's avatar, the
 * title as nickname and msg as the body. Tapping the notification resets MainActivity's unread
 * count to zero and opens a chat with the message's sender.
 */
package com.galnera.application.ui.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.demo.utils.TUIUtils

class MessagePopNotificationBinder(
    private val activity: MainActivity,
    private val message: V2TIMMessage?,
    private val title: String,
    private val msg: String
): OnBindView<PopNotification>(R.layout.layout_pop_message_notification) {

    override fun onBind(dialog: PopNotification?, v: View?) {
        val llPopMessage = v?.findViewById<LinearLayout>(R.id.ll_pop_message)
        val riv = v?.findViewById<RoundedImageView>(com.chatapp.yinyuan.R.id.riv)
        val tvNickname = v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_nickname)
        val tvContent = v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_content)

        // A null message or face URL passes an empty string to loadHead.
        ImageLoader.loadHead(activity.applicationContext, riv, message?.faceUrl?: "")
        tvNickname?.text = title
        tvContent?.text = msg
        llPopMessage?.setOnClickListener {
            activity.unreadMessageCount = 0
            TUIUtils.startChat(message?.userID, title, 1)
        }
    }
}
