/*
 * Fills the dialog's views from the title, content and style overrides passed to its constructor,
 * then wires the two buttons. Everything it shows is fixed at construction, so showing different
 * text takes a new dialog.
 */
package com.galnera.mylibrary.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galnera.mylibrary.R
import com.galnera.mylibrary.base.BaseDialog

/**
 * A two-button confirmation dialog: title, content (hidden when empty) and the left (cancel) and
 * right (confirm) buttons, styled by an optional DialogCommonBean. The left button only closes it;
 * the right one closes it and calls back with BTN_R.
 */
class DialogCommon(
    context: Context,
    private val title: String?,
    private val content: String?,
    private val bean: DialogCommonBean?,
    private val callback: (Boolean) -> Unit
) : BaseDialog(context, R.style.custom_dialog) {

    /**
     * The callback's Boolean names the button: BTN_L is false and BTN_R is true, so a caller may
     * test the value directly.
     */
    companion object {
        const val BTN_L = false
        const val BTN_R = true
    }

    override fun getLayoutRes(): Int = R.layout.dialog_common

    override fun initLogic() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val btnL = findViewById<TextView>(R.id.btn_left)
        val btnR = findViewById<TextView>(R.id.btn_right)
        tvTitle.text = title
        // A null or empty title removes the title view with GONE, so no blank line is left above
        // the content.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.text = content
        tvContent.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        bean?.run {
            btnTextL?.let { btnL.text = it }
            btnTextR?.let { btnR.text = it }
            // Color.parseColor throws on text it cannot parse, so a colour override must be in a
            // form it reads, such as "#FF5A8C".
            textLColor?.let { btnL.setTextColor(Color.parseColor(it)) }
            textRColor?.let { btnR.setTextColor(Color.parseColor(it)) }
            // Any other alignment value, null included, keeps the gravity the layout gives the
            // content.
            when (textAlignType) {
                "left" -> tvContent.gravity = Gravity.START
                "right" -> tvContent.gravity = Gravity.END
            }
            // Null keeps the layout's visibility. False uses GONE, so the hidden button also gives
            // up its space.
            btnLeftIsVisibility?.let { btnL.visibility = if (it) View.VISIBLE else View.GONE }
        }
    }

    override fun setListener() {
        findViewById<View>(R.id.btn_left).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_right).setOnClickListener {
            dismiss()
            callback(BTN_R)
        }
    }

    override fun processLogic() {
    }
}
