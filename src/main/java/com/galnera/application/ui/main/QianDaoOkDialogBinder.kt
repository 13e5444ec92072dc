/*
 * Binds the content view of a CustomDialog shown after a successful check-in, showing the passed
 * count and wiring its two buttons back into MainActivity. Both buttons call showDaShanDialog
 * before dismissing, so that follow-up dialog appears however the user leaves; only the second
 * also opens TaskActivity.
 */
package com.galnera.application.ui.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.application.ui.index4.task.TaskActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import org.jetbrains.anko.startActivity

class QianDaoOkDialogBinder(
    private val text: String,
    private val activity: MainActivity
): OnBindView<CustomDialog>(R.layout.dialog_dialy_qian_dao_ok) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        val ivClose = v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)
        val tvMore = v?.findViewById<SleTextButton>(com.chatapp.yinyuan.R.id.tv_more)
        val tvNumber = v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_number)
        // A text of "5" is shown as "x5".
        tvNumber?.text = "x$text"

        ivClose?.setOnClickListener {
            activity.showDaShanDialog()
            dialog?.dismiss()
        }

        tvMore?.setOnClickListener {
            activity.showDaShanDialog()
            activity.startActivity<TaskActivity>()
            dialog?.dismiss()
        }
    }
}
