// Stand-in for the Longan library's click helper.
package com.dylanc.longan

import android.os.SystemClock
import android.view.View

private var sharedLastClickTime = -1L

/**
 * Runs block on click, ignoring clicks that come within clickIntervals milliseconds of the last
 * accepted one: of this view, or, with isSharingIntervals, of any view set up that way.
 */
fun View.doOnClick(clickIntervals: Int, isSharingIntervals: Boolean, block: () -> Unit) {
    var lastClickTime = -1L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = if (isSharingIntervals) sharedLastClickTime else lastClickTime
        if (last >= 0 && now - last < clickIntervals) {
            return@setOnClickListener
        }
        lastClickTime = now
        if (isSharingIntervals) {
            sharedLastClickTime = now
        }
        block()
    }
}
