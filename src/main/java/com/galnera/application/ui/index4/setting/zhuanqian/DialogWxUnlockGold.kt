/*
 * Shows a centered dialog with a hint and a prefilled, editable amount, raises the keyboard
 * shortly after setup, and passes the typed text to the caller's callback when the right button is
 * pressed. The right button does not close the dialog; closing is left to the left button or to
 * the caller, and every dismiss hides the keyboard first.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseDialog

class DialogWxUnlockGold(
    var mContext: Context,
    var hintText: String,
    var gold: String,
    var mActionListener: (data: String) -> Unit,
) : BaseDialog(mContext, R.style.custom_dialog) {

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_wx_unlock_gold

    override fun initLogic() {

        findViewById<TextView>(com.galnera.application.R.id.tv_content).text = hintText
        findViewById<EditText>(com.galnera.application.R.id.et_content).setText(gold)
        // Puts the cursor after the prefilled value, e.g. "50" places it at index 2, so typing
        // appends to the amount.
        findViewById<EditText>(com.galnera.application.R.id.et_content).setSelection(gold.length)
    }

    override fun setListener() {

        findViewById<TextView>(com.galnera.application.R.id.btn_left).setOnClickListener {

            dismiss()
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_right).setOnClickListener {
            val content = findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString()
            // Only an empty field is rejected; any other text goes to the callback exactly as
            // typed.
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入解锁价格")
                return@setOnClickListener
            }
            mActionListener.invoke(findViewById<EditText>(com.galnera.application.R.id.et_content).text.toString())
        }
    }

    override fun processLogic() {
        // Posted 200 ms later on the main looper, so the keyboard request runs after this setup
        // step instead of during it.
        Handler(Looper.getMainLooper()).postDelayed({
            KeyboardUtils.showSoftInput(findViewById<EditText>(com.galnera.application.R.id.et_content))
        }, 200)
    }


    override fun show() {
        // Returns without showing once the context's activity is finished, because adding a window
        // to a dead activity fails.
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }
        super.show()
        // Layout is adjusted after super.show(): width is 88% of the display width, e.g. 1080 px
        // gives 950 px, and height wraps the content.
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as (WindowManager)
        val d: Display = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams? = this.window?.attributes
        if (lp != null) {
            lp.width = (d.width * 0.88).toInt()
        };
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        this.window?.attributes = lp
        this.window?.setGravity(Gravity.CENTER)
    }


    override fun dismiss() {
        // Hides the keyboard while the edit text is still attached, then closes.
        KeyboardUtils.hideSoftInput(findViewById<EditText>(com.galnera.application.R.id.et_content))
        super.dismiss()
    }
}
