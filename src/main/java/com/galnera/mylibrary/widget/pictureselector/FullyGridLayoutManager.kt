package com.galnera.mylibrary.widget.pictureselector

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid that shows all its rows inside a scrolling page instead of scrolling itself. */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
