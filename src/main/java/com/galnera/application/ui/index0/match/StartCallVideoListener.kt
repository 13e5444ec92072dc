/*
 * Reacts to the call dialog's result for video. Code 1 starts the call through startCall, code 0
 * shows the activity's no-money dialog, and other codes do nothing.
 */
package com.galnera.application.ui.index0.match

import com.galnera.mylibrary.base.BaseDialogFragment

/**
 * 发起通话对话框的结果：1 余额够，发起视频通话；0 余额不足，提示充值
 */
class StartCallVideoListener(private val chatId: String, private val activity: MatchActivity) :
    BaseDialogFragment.OnRequestSucceedListener {

    override fun result(code: Int, data: Any?) {
        when (code) {
            1 -> startCall(chatId, "video")
            0 -> activity.showNoMoneyDialog()
        }
    }
}
