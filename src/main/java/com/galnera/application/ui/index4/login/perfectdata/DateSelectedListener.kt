/*
 * Writes a picked date into tv_birthday as a zero-padded year-month-day text.
 */
package com.galnera.application.ui.index4.login.perfectdata

import android.widget.TextView
import com.galnera.application.R
import com.kongzue.dialogx.datepicker.interfaces.OnDateSelected
import java.util.Locale

/**
 * 生日：月份从 1 开始，显示为 yyyy-MM-dd
 */
class DateSelectedListener(private val activity: PerfectDataActivity) : OnDateSelected() {

    override fun onSelect(text: String, year: Int, month: Int, day: Int) {
        // Locale.US keeps the digits ASCII; for example, year 1999, month 3, day 7 becomes
        // 1999-03-07.
        activity.findViewById<TextView>(R.id.tv_birthday).text =
            String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }
}
