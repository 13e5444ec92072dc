/*
 * Draws a pill-shaped label in place of the spanned text. getSize and draw both build the same
 * scaled bold paint, so the width reserved in the line matches the width painted. That paint is a
 * copy, so the text's own paint is left unchanged.
 */
package com.galnera.application.ui.index0.recommend

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * 昵称后的 VIP 标：金色圆角底上写 "VIP"，字号为昵称的 0.7 倍
 */
open class VipNicknameSpan(private val textView: TextView) : ReplacementSpan() {

    private val label = "VIP"

    private fun tagPaint(paint: Paint): Paint = Paint(paint).apply {
        textSize = textView.textSize * 0.7f
        isFakeBoldText = true
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val p = tagPaint(paint)
        // Label width plus one text size, which is half a size of padding per side. For example, a
        // 40 px TextView gives a 28 px label paint and 14 px on each side.
        return (p.measureText(label) + p.textSize).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val p = tagPaint(paint)
        val width = p.measureText(label) + p.textSize
        val height = p.textSize * 1.3f
        val centerY = (top + bottom) / 2f
        val rect = RectF(x, centerY - height / 2, x + width, centerY + height / 2)
        p.color = Color.parseColor("#FFB300")
        canvas.drawRoundRect(rect, height / 2, height / 2, p)
        p.color = Color.WHITE
        val fm = p.fontMetrics
        // x + half the size skips the left padding. Subtracting half of ascent + descent centres
        // the glyphs on centerY.
        canvas.drawText(label, x + p.textSize / 2, centerY - (fm.ascent + fm.descent) / 2, p)
    }
}
