// Stand-in for the Silhouette library's dimension helpers: dp to pixels on this device.
package com.freddy.silhouette.ext

import android.content.res.Resources

val Int.dp: Int
    @JvmName("intDp") get() = getDp(this)

fun getDp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
