package com.galnera.application.ui.main

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

/** The tab texts above a tab's pager (home, moments, messages): a tap turns the page, the page shown bolds its tab. */
fun ViewPager2.bindTabs(tabs: List<TextView>) {
    fun select(position: Int) = tabs.forEachIndexed { index, tab ->
        tab.setTextColor(if (index == position) Color.parseColor("#333333") else Color.parseColor("#999999"))
        tab.typeface = if (index == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    tabs.forEachIndexed { index, tab -> tab.setOnClickListener { currentItem = index } }
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = select(position)
    })
    select(0)
}
