package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import com.galnera.mylibrary.base.BaseDialogFragment

/** Closes DialogUnlockWechat once the WeChat info it opened is closed, copied or saved. */
class DialogUnlockWechatSucceedListener(private val dialog: DialogUnlockWechat) :
    BaseDialogFragment.OnRequestSucceedListener {

    override fun result(code: Int, data: Any?) {
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }
}
