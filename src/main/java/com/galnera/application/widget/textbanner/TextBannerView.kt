/*
 * A ViewFlipper that holds one single-line TextView per item. started remembers whether the caller
 * wants it running, so setDatas can rebuild the lines and resume flipping only in that case.
 * Flipping happens only with two or more lines. Taps go to the listener set by
 * setItemOnClickListener.
 */
package com.galnera.application.widget.textbanner

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * A one-line text ticker: shows each line of setDatas in turn, sliding up every three seconds
 * while started; a tap reports the current line and its index.
 */
class TextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {
    private var itemClick: ((String, Int) -> Unit)? = null
    private var started = false

    init {
        // Lines change every 3000 ms, and each transition lasts 500 ms.
        flipInterval = 3000
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left).apply { duration = 500 }
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right).apply { duration = 500 }
    }

    fun setDatas(list: List<CharSequence>) {
        // Flipping stops before the old lines are removed.
        stopFlipping()
        removeAllViews()
        list.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                textSize = 13f
                setTextColor(Color.parseColor("#333333"))
                // Each line captures its own text and index, so a tap reports that line's
                // position, for example 2 for the third line.
                setOnClickListener { itemClick?.invoke(text.toString(), index) }
            })
        }
        // A single line, or none, never flips.
        if (started && childCount > 1) startFlipping()
    }

    fun setItemOnClickListener(listener: (String, Int) -> Unit) {
        itemClick = listener
    }

    fun startViewAnimator() {
        started = true
        // Remembered even with fewer than two lines, so a later setDatas with more lines starts
        // flipping.
        if (childCount > 1) startFlipping()
    }

    fun stopViewAnimator() {
        started = false
        stopFlipping()
    }
}
