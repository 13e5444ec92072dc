/*
 * Draws three fading rings that grow from the centre, scheduling a redraw every 30 ms while the
 * view is visible.
 */
package com.galnera.application.widget.rippleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Rings spreading out from the centre and fading, drawn while the view is shown (matching). */
class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.parseColor("#FA849E")
    }
    private var phase = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val max = minOf(width, height) / 2f
        for (i in 0 until 3) {
            // The rings sit a third of a cycle apart. At phase 0.5 their radii are 0.5, 0.83 and
            // 0.17 of max, and the 0.83 ring draws at alpha (1 - 0.83) * 255, about 42.
            val p = (phase + i / 3f) % 1f
            paint.alpha = ((1 - p) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * p, paint)
        }
        // Each frame advances by 0.01, so a ring takes 100 frames, about 3 s, to grow out. Once
        // hidden, no further frames are scheduled.
        if (visibility == VISIBLE) {
            phase = (phase + 0.01f) % 1f
            postInvalidateDelayed(30)
        }
    }
}
