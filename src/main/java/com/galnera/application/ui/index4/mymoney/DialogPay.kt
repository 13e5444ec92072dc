/*
 * Shows a bottom-sheet picker of payment methods and reports the user's choice to the caller as a
 * number. A method row is hidden when its MMKV flag is stored as false, and a toast warns when
 * both rows are hidden. A tap reports 1 for Alipay or 2 for WeChat, with an empty payload, through
 * the base class's mOnRequestSucceedListener and then dismisses the dialog.
 */
package com.galnera.application.ui.index4.mymoney

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.application.R
import com.tencent.mmkv.MMKV

/**
 * 支付方式
 */
class DialogPay : BaseDialogFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_payment
    }
    override fun getContext(): Context {
        return mContext
    }
    override fun onStart() {
        super.onStart()
        // Uses the same window setup as the recharge dialog: transparent, bottom-aligned, full
        // screen width, wrapped height and a slide-up animation.
        dialog!!.window
            ?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context, com.shengda.base.R.color.transparent,
                    )
                )
            )
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)
    }

    override fun initAll() {
        // Both flags default to true, so a method shows unless its key was stored as false.
        if (!MMKV.defaultMMKV().decodeBool("show_wechat_pay",true)){
            requireView().findViewById<LinearLayout>(R.id.ll_wx).visibility=View.GONE
        }
        if (!MMKV.defaultMMKV().decodeBool("show_alipay",true)){
            requireView().findViewById<LinearLayout>(R.id.ll_alipay).visibility=View.GONE
        }
        // The warning depends on the views' visibility as read back; the dialog still opens even
        // when there is no row to tap.
        if (requireView().findViewById<LinearLayout>(R.id.ll_wx).visibility==View.GONE&&
            requireView().findViewById<LinearLayout>(R.id.ll_alipay).visibility==View.GONE){
            ToastUtils.showShort("暂无可用支付方式")
        }
    }

    override fun processLogic() {

    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_alipay).setOnClickListener {
            // If no listener is set, the tap only closes the dialog.
            mOnRequestSucceedListener?.result(1, "")
            dialog?.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
            mOnRequestSucceedListener?.result(2, "")
            dialog?.dismiss()
        }
    }

    companion object {
        fun newInstance(args: Bundle?): DialogPay {
            val fragment = DialogPay()
            fragment.arguments = args
            return fragment
        }
    }
}
