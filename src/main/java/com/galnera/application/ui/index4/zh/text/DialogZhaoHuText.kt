/*
 * A confirmation dialog that collects one line of text and hands it to the caller's callback. The
 * right button reads the EditText: empty input shows a notification and keeps the dialog open,
 * while any other input goes to mActionListener and then closes the dialog. The left button closes
 * the dialog without calling back. show() does nothing when the context's activity is no longer
 * alive; otherwise it shows the dialog, then resizes its window to 88% of the display width with
 * content height, centred.
 */
package com.galnera.application.ui.index4.zh.text

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseDialog
import com.kongzue.dialogx.dialogs.PopNotification

/**
 * mActionListener receives the raw text exactly as typed, with no trimming.
 */
class DialogZhaoHuText(var mContext: Context,
                       var mActionListener: (String) -> Unit)
    : BaseDialog(mContext, R.style.custom_dialog) {

    override fun initLogic() {

    }

    override fun setListener() {


        findViewById<TextView>(com.galnera.application.R.id.btn_left).setOnClickListener {
            this.dismiss()
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_right).setOnClickListener {
            val sequence: CharSequence = findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString()
            // Only a zero-length string is rejected, so text made only of spaces still reaches the
            // listener.
            if(sequence.length == 0){
                PopNotification.show("请输入招呼内容")
                return@setOnClickListener
            }
            // The listener runs before dismiss(), so the dialog is still showing while the caller
            // handles the text.
            mActionListener.invoke(findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString())
            this.dismiss()
        }
    }

    override fun processLogic() {

    }

    override fun show() {
        // When the context's activity is finishing or gone, the method returns before the window
        // is created or touched.
        if(!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay

        //为获取屏幕宽、高
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        // Window attributes only exist after super.show(). For example, a 1080 px wide display
        // gives 1080 × 0.88 = 950.4, which truncates to 950 px.
        layoutParams?.width = (defaultDisplay.width * 0.88).toInt() //宽度
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT //高度
        // The changed params only take effect once written back. If there is no window,
        // layoutParams is null and these calls do nothing.
        window?.attributes = layoutParams
        window?.setGravity(Gravity.CENTER)
    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.dialog_zhao_hu_text
    }
}
