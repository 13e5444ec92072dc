/*
 * Shows a centred two-button dialog and reports the user's choice to mOnRequestSucceedListener as
 * 0 for cancel or 1 for confirm. The integer argument type, read in initAll, changes the
 * behaviour: type 2 relabels both buttons and keeps the dialog open after confirm. processLogic
 * closes the dialog at once with a toast when the stored user has is_kefu equal to 1.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.MyApplication
import com.galnera.mylibrary.base.BaseDialogFragment
import com.tencent.qcloud.tuikit.tuichat.R

class DialogNoMoney : BaseDialogFragment() {


    /**
     * Defaults to 1; only the value 2 changes the labels and the confirm behaviour.
     */
    private var type = 1

    companion object {
        fun newInstance(args: Bundle?): DialogNoMoney {
            val dialog = DialogNoMoney()
            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return com.chatapp.yinyuan.R.layout.dialog_chat_no_money
    }

    override fun onStart() {
        super.onStart()
        // The window is styled in onStart, once the dialog exists: transparent background,
        // centred, 92% of screen width, so a 1080 px screen gives 993 px.
        dialog!!.window
            ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.CENTER)
        dialog!!.window
            ?.setLayout((ScreenUtils.getScreenWidth() * 0.92).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.custom_dialog)
    }


    override fun initAll() {
        type = if (arguments != null) {
            // A bundle without a type key yields 0, which behaves like 1.
            requireArguments().getInt("type")
        } else {
            1
        }
        if (type == 2) {
            requireView().findViewById<SleTextButton>(com.galnera.application.R.id.tv_cancel).text = "错过缘分"
            requireView().findViewById<SleTextButton>(com.galnera.application.R.id.tv_ok).text = "立即充值"
        }
    }


    override fun setListener() {
        requireView().findViewById<SleTextButton>(com.galnera.application.R.id.tv_cancel).setOnClickListener {
            if (mOnRequestSucceedListener != null) {
                mOnRequestSucceedListener!!.result(0, "")
            }
            dialog?.dismiss()
        }
        requireView().findViewById<SleTextButton>(com.galnera.application.R.id.tv_ok).setOnClickListener {
            if (mOnRequestSucceedListener != null) {
                mOnRequestSucceedListener!!.result(1, "")
            }
            // For type 2, confirm leaves the dialog showing; only the cancel button closes it
            // then.
            if (type != 2) {
                dialog?.dismiss()
            }
        }
    }


    override fun processLogic() {
        if (MyApplication.getInstance().storedUser.is_kefu == 1) {
            ToastUtils.showShort("客服无法使用此功能")
            dismiss()
        }
    }

    /**
     * Resolves the context from the base class's mContext, which onStart uses for the colour
     * lookup.
     */
    override fun getContext(): Context {
        return mContext
    }
}
