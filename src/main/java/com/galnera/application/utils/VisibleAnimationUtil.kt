package com.galnera.application.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Show/hide animations for bars that slide in from the top. */
class VisibleAnimationUtil private constructor() {
    companion object {
        @JvmStatic
        fun with() = VisibleAnimationUtil()
    }

    /** Shows the view, sliding it down from just above its place over duration ms. */
    fun topMoveToViewLocation(view: View?, duration: Long) {
        if (view == null || view.visibility == View.VISIBLE) return
        view.visibility = View.VISIBLE
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = duration
        view.clearAnimation()
        view.startAnimation(animation)
    }
}
