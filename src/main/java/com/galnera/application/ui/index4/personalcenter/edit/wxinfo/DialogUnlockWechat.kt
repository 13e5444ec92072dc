/*
 * Shows a centered dialog that posts a WxInfoApi request for user_id through
 * DialogUnlockWechatRequestDataListener. Its confirm button then closes the dialog, shows a toast,
 * or opens DialogWechatInfo for the same user. initAll reads user_id from the arguments Bundle,
 * and requestData sends whatever user_id holds, which is empty when none was given.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseDialogFragment
import com.shengda.base.R

class DialogUnlockWechat : BaseDialogFragment() {
    var bean: WxInfoApi.Bean? = null
    private var type = 1
    private var user_id: String = ""
    /**
     * These public flags are only read here, so whatever sets them decides what the confirm button
     * does. With the defaults, a press only shows the toast.
     */
    var wx_empty=false
    var locked=true


    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,
            R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.CENTER)
        // The window takes 92% of the screen width, truncated, so a 1080 px screen gives 993 px.
        // The height follows the content.
        dialog!!.window?.setLayout((ScreenUtils.getScreenWidth() * 0.92).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.custom_dialog)
    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.dialog_wechat_unlock
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun initAll() {
        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""
    }

    override fun setListener() {
        view!!.findViewById<ImageView>(com.galnera.application.R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }
        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.tv_ok).setOnClickListener {
            // The empty check comes before the lock check, so with both flags true the dialog just
            // closes and no toast is shown.
            if (wx_empty){
                dialog?.dismiss()
                return@setOnClickListener
            }
            if (locked){
                ToastUtils.showShort("亲密度未达到，请提高亲密度解锁微信")
                return@setOnClickListener
            }
            // The nested dialog always gets type 1, whatever this dialog's type is. It is shown on
            // childFragmentManager, so it lives inside this fragment.
            DialogWechatInfo.newInstance(Bundle().apply {
                putInt("type", 1)
                putString("user_id", this@DialogUnlockWechat.user_id)
            }).apply {
                setRequestResultListener(DialogUnlockWechatSucceedListener(this@DialogUnlockWechat))
            }.show(childFragmentManager, "DialogWechatInfo")
        }
    }

    override fun processLogic() {
       requestData()
    }

    fun requestData() {
        EasyHttp.post(this)
            .api(WxInfoApi().setTo_user_id(user_id))
            .request(DialogUnlockWechatRequestDataListener(this))
    }

    companion object {
        fun newInstance(args: Bundle?): DialogUnlockWechat {
            val fragment = DialogUnlockWechat()
            fragment.arguments = args
            return fragment
        }
    }
}
