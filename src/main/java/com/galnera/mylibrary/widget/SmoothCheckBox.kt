package com.galnera.mylibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/** A round check box: a ring when unchecked, a filled disc when checked; a tap toggles it. */
class SmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), Checkable {
    private var checked = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f }

    init {
        setOnClickListener { toggle() }
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        setChecked(checked, false)
    }

    /** The animation flag is accepted for callers; the change is drawn at once. */
    fun setChecked(checked: Boolean, animate: Boolean) {
        this.checked = checked
        invalidate()
    }

    override fun toggle() {
        setChecked(!checked, true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = minOf(width, height) / 2f - 2f
        paint.style = if (checked) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = if (checked) Color.parseColor("#FF5A8C") else Color.GRAY
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
    }
}
