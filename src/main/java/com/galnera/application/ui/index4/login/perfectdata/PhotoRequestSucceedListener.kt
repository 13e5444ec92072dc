/*
 * Turns the photo dialog's result code into an openPicture call on PerfectDataActivity; any other
 * code, such as 0, does nothing.
 */
package com.galnera.application.ui.index4.login.perfectdata

import com.galnera.mylibrary.base.BaseDialogFragment

/**
 * DialogSelectPhoto 的结果：1 相册，2 相机，0 取消
 */
class PhotoRequestSucceedListener(private val activity: PerfectDataActivity) :
    BaseDialogFragment.OnRequestSucceedListener {

    override fun result(code: Int, data: Any?) {
        when (code) {
            1 -> activity.openPicture(0, 1, false)
            2 -> activity.openPicture(1, 1, false)
        }
    }
}
