// Stand-in for the AdvancedTabLayout library's tab bar (not served): one title per page of a
// ViewPager2, the current one bold in the accent colour; a tap on a title opens its page.
package com.crimson.library.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class AdvancedTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var viewPager: ViewPager2? = null
    private val titles = ArrayList<TextView>()

    /** How many pages on each side of the current one the pager keeps alive. */
    @get:JvmName("cacheSizeValue")
    @set:JvmName("cacheSizeValue")
    var viewPager2ItemCacheSize: Int = 1
        set(value) {
            field = value
            if (value > 0) viewPager?.offscreenPageLimit = value
        }

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager2ItemCacheSize(size: Int) {
        viewPager2ItemCacheSize = size
    }

    fun getTitleView(position: Int): TextView? = titles.getOrNull(position)

    fun setViewPager2(viewPager2: ViewPager2, activity: FragmentActivity, fragments: List<Fragment>, titleList: List<String>) {
        viewPager = viewPager2
        viewPager2.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        removeAllViews()
        titles.clear()
        titleList.forEachIndexed { index, title ->
            val tv = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 15f
                setOnClickListener { viewPager2.currentItem = index }
            }
            titles.add(tv)
            addView(tv, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(viewPager2.currentItem)
    }

    private fun select(position: Int) {
        titles.forEachIndexed { i, tv ->
            tv.setTextColor(if (i == position) Color.parseColor("#FA849E") else Color.parseColor("#999999"))
            tv.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    fun setViewPage2ScrollListener(
        onPageSelected: (Int) -> Unit,
        onPageScrolled: (Int, Float, Int) -> Unit,
        onPageScrollStateChanged: (Int) -> Unit
    ) {
        val selected = onPageSelected
        val scrolled = onPageScrolled
        val stateChanged = onPageScrollStateChanged
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = selected(position)
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                scrolled(position, positionOffset, positionOffsetPixels)
            override fun onPageScrollStateChanged(state: Int) = stateChanged(state)
        })
    }
}
