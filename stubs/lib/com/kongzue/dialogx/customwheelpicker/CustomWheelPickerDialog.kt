// Stand-in for the DialogX wheel-picker add-on: a DialogX CustomDialog at the bottom of the screen
// holding a title, one NumberPicker per added wheel, and a "确定" button that reports the choice
// and closes the dialog. With an empty wheel there is nothing to choose: the button only closes.
// A wheel's entries may be given as an array or spread as separate strings.
package com.kongzue.dialogx.customwheelpicker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.kongzue.dialogx.customwheelpicker.interfaces.OnCustomWheelPickerSelected
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView

class CustomWheelPickerDialog {
    private var title = ""
    private val wheels = ArrayList<Array<String>>()
    private val selected = ArrayList<Int>()

    companion object {
        @JvmStatic
        fun build() = CustomWheelPickerDialog()
    }

    fun setTitle(title: String?): CustomWheelPickerDialog {
        this.title = title ?: ""
        return this
    }

    /** Adds a wheel with these entries, to the right of those added before. */
    fun addWheel(vararg items: String): CustomWheelPickerDialog {
        wheels.add(arrayOf(*items))
        return this
    }

    @JvmName("addWheelArray")
    fun addWheel(items: Array<String>): CustomWheelPickerDialog {
        wheels.add(items.clone())
        return this
    }

    /** The wheel at wheelIndex starts on the item at itemIndex (kept within its entries). */
    fun setDefaultSelect(wheelIndex: Int, itemIndex: Int): CustomWheelPickerDialog {
        while (selected.size <= wheelIndex) selected.add(0)
        selected[wheelIndex] = itemIndex
        return this
    }

    /** Shows the dialog over the top activity. */
    fun show(listener: OnCustomWheelPickerSelected?): CustomWheelPickerDialog {
        val context: Context = BaseDialog.getTopActivity() ?: BaseDialog.getApplicationContext()
            ?: throw IllegalStateException("DialogX is not initialised")
        val dialog = CustomDialog.build().setAlign(CustomDialog.ALIGN.BOTTOM)
        val view = buildView(context, dialog, listener)
        dialog.setCustomView(object : OnBindView<CustomDialog>(view) {
            override fun onBind(d: CustomDialog?, v: View?) {}
        })
        dialog.show()
        return this
    }

    private fun buildView(context: Context, dialog: CustomDialog, listener: OnCustomWheelPickerSelected?): View {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)

        val titleView = TextView(context)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        root.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val pickers = wheels.mapIndexed { i, items ->
            NumberPicker(context).apply {
                minValue = 0
                if (items.isNotEmpty()) {
                    maxValue = items.size - 1
                    displayedValues = items
                }
                value = (selected.getOrNull(i) ?: 0).coerceIn(0, (items.size - 1).coerceAtLeast(0))
                wrapSelectorWheel = false
                row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        root.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val ok = Button(context)
        ok.text = "确定"
        ok.setOnClickListener {
            if (wheels.all { it.isNotEmpty() }) {
                val indexes = IntArray(pickers.size) { pickers[it].value }
                val texts = Array(pickers.size) { wheels[it][indexes[it]] }
                listener?.onSelected(this, texts.joinToString(""), texts, indexes)
            }
            dialog.dismiss()
        }
        root.addView(ok, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }
}
