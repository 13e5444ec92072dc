package com.galnera.mylibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyTimeUtils {

    /** A timestamp in seconds ("1700000000") as "yyyy-MM-dd HH:mm"; other text is shown as is. */
    fun timestamp2String(seconds: String): String {
        val s = seconds.toLongOrNull() ?: return seconds
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(s * 1000))
    }
}
