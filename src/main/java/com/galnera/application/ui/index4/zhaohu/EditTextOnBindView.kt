/*
 * Supplies the DialogX bottom-dialog content for editing the text greeting. It prefills the field,
 * opens the keyboard through ZhaoHuActivity.showIME, and wires the cancel and submit buttons.
 */
package com.galnera.application.ui.index4.zhaohu

import android.view.View
import android.widget.EditText
import com.galnera.application.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 编辑文字招呼：提交后交给 ZhaoHuActivity 的 ViewModel 保存。
 */
class EditTextOnBindView(private val text: String, private val activity: ZhaoHuActivity) :
    OnBindView<BottomDialog>(R.layout.dialog_zhao_hu_text) {

    override fun onBind(dialog: BottomDialog, v: View) {
        val et = v.findViewById<EditText>(R.id.et_content)
        et.setText(text)
        activity.showIME(et)
        v.findViewById<View>(R.id.btn_left).setOnClickListener { dialog.dismiss() }
        v.findViewById<View>(R.id.btn_right).setOnClickListener {
            // The text is trimmed, so whitespace-only input submits an empty string.
            activity.viewModel.setGreetText(et.text.toString().trim())
            dialog.dismiss()
        }
    }
}
