package com.tencent.qcloud.tim.demo.utils

import android.os.Bundle
import com.tencent.qcloud.tuicore.TUICore

/** Opens the chat kit's pages: a one-to-one chat, or one of the app's activities by simple name. */
object TUIUtils {
    private const val TAG = "TUIUtils"

    /** chatType is V2TIMConversation.V2TIM_C2C (1) or V2TIM_GROUP (2). */
    @JvmStatic
    fun startChat(chatId: String?, chatName: String?, chatType: Int) {
        if (chatId.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putString("chatId", chatId)
        bundle.putString("chatName", chatName)
        bundle.putInt("chatType", chatType)
        DemoLog.i(TAG, "startChat $chatId $chatType")
        TUICore.startActivity("TUIC2CChatActivity", bundle)
    }

    @JvmStatic
    fun startActivity(activityName: String, param: Bundle?) {
        TUICore.startActivity(activityName, param)
    }
}
