/*
 * Handles the call dialog's result for voice the same way the video listener does. It also holds
 * startCall, the shared helper that asks the call service to ring one user.
 */
package com.galnera.application.ui.index0.match

import com.galnera.mylibrary.base.BaseDialogFragment
import com.tencent.qcloud.tuicore.TUICore

/**
 * 发起通话对话框的结果：1 余额够，发起语音通话；0 余额不足，提示充值
 */
class StartCallVoiceListener(private val chatId: String, private val activity: MatchActivity) :
    BaseDialogFragment.OnRequestSucceedListener {

    override fun result(code: Int, data: Any?) {
        when (code) {
            1 -> startCall(chatId, "audio")
            0 -> activity.showNoMoneyDialog()
        }
    }
}

/** 交给通话服务发起 1v1 通话，type 为 "audio" 或 "video" */
internal fun startCall(chatId: String, type: String) {
    val param = HashMap<String, Any>()
    // userIDs is an array with a single entry, so each call goes to one user only.
    param["userIDs"] = arrayOf(chatId)
    param["type"] = type
    TUICore.callService("TUICallingService", "call", param)
}
