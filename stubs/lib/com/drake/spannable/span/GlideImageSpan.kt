// Stand-in for the Spannable library's GlideImageSpan: an inline picture in a TextView's text,
// from a drawable resource id, a Bitmap or a Drawable (shown at once; nothing is fetched), drawn
// at its own size or at the size given by setDrawableSize and centred on the line.
package com.drake.spannable.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

class GlideImageSpan(val view: TextView, val url: Any) : ReplacementSpan() {
    private var width = -1
    private var height = -1

    private val drawable: Drawable? by lazy {
        val d = when (url) {
            is Int -> ContextCompat.getDrawable(view.context, url)
            is Bitmap -> BitmapDrawable(view.resources, url)
            is Drawable -> url
            else -> null
        }
        d?.apply {
            setBounds(
                0, 0,
                if (width > 0) width else intrinsicWidth.coerceAtLeast(0),
                if (height > 0) height else intrinsicHeight.coerceAtLeast(0)
            )
        }
    }

    fun setDrawableSize(width: Int, height: Int = width): GlideImageSpan {
        this.width = width
        this.height = height
        return this
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return drawable?.bounds?.right ?: 0
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable ?: return
        canvas.save()
        canvas.translate(x, top + (bottom - top - d.bounds.bottom) / 2f)
        d.draw(canvas)
        canvas.restore()
    }
}
