package com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore

/** One button of the input bar's "more" panel: its icon and what a tap does. */
class MyInputMoreActionUnit(var iconResId: Int, var onClickListener: OnActionClickListener) {

    fun interface OnActionClickListener {
        fun onClick()
    }
}
