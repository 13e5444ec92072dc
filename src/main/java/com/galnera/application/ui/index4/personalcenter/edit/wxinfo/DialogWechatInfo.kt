/*
 * Shows the target user's info, fetched by posting WxInfoApi for user_id. It reports how the
 * dialog ended through mOnRequestSucceedListener: 0 on close, 1 after the account text is copied,
 * and 2 after the picture view is saved to the album. onDetach also reports 0, so a listener can
 * receive 0 after an earlier 1 or 2 and must tolerate repeated calls. Saving asks for storage
 * permissions first, but only below Android 10.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import android.Manifest
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.imagesave.ActivityResultLauncherCompat
import com.galnera.mylibrary.utils.imagesave.ViewShotUtil
import com.galnera.mylibrary.utils.saveToAlbum
import com.kongzue.dialogx.dialogs.WaitDialog
import com.shengda.base.R

class DialogWechatInfo : BaseDialogFragment() {
    private var type = 1
    private var user_id: String = ""
    /**
     * The launcher is built as a field initializer, so it exists from construction, before any
     * click can call launch.
     */
    private val launcherCompat =
        ActivityResultLauncherCompat(this, ActivityResultContracts.RequestMultiplePermissions())

    var bean: WxInfoApi.Bean?=null

    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,
            R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.CENTER)
        dialog!!.window?.setLayout((ScreenUtils.getScreenWidth() * 0.92).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.custom_dialog)
    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.dialog_wechat_info
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun initAll() {
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""
    }

    override fun setListener() {
        view!!.findViewById<ImageView>(com.galnera.application.R.id.iv_close).setOnClickListener {
            mOnRequestSucceedListener?.result(0,"")
            dialog?.dismiss()
        }
        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.tv_ok).setOnClickListener {
           // This copies whatever text the account view shows at the moment of the click, not a
           // field of bean. If the data has not loaded yet, the layout's own text is copied.
           ClipboardUtils.copyText(view!!.findViewById<TextView>(com.galnera.application.R.id.tv_wx_account).text.toString())
            ToastUtils.showShort("已复制")
            mOnRequestSucceedListener?.result(1,"")
            dialog?.dismiss()
        }
        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.tv_download).setOnClickListener {
            WaitDialog.show("正在保存")
            // The picture view is made visible before it is captured, so the capture is taken of a
            // shown view. A wait dialog stays up until saveImageInternal dismisses it.
            view!!.findViewById<ImageView>(com.galnera.application.R.id.iv_wx_pic).visibility=View.VISIBLE
            val wxPicView=view!!.findViewById<ImageView>(com.galnera.application.R.id.iv_wx_pic)
            // Storage permissions are only requested below Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveImageInternal(wxPicView)
            } else {
                launcherCompat.launch(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveImageInternal(wxPicView)
                }
            }
        }
    }

    override fun processLogic() {
       requestData()
    }

    /**
     * Reporting 0 here also covers ways of leaving that bypass the buttons, such as dismissal by
     * the system.
     */
    override fun onDetach() {
        mOnRequestSucceedListener?.result(0,"")
        super.onDetach()
    }

    fun requestData() {
        EasyHttp.post(this)
            .api(WxInfoApi().setTo_user_id(user_id))
            .request(DialogWechatInfoRequestDataListener(this))
    }

    companion object {
        fun newInstance(args: Bundle?): DialogWechatInfo {
            val fragment = DialogWechatInfo()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view is drawn to a bitmap and saved as "wechat" + user_id + ".jpg". For example, user_id
     * "42" gives wechat42.jpg, and an empty id gives wechat.jpg. The success toast, closing the
     * wait dialog, result 2 and dismissal follow the save in that order.
     */
    private fun saveImageInternal(view: View) {
        val bitmap = ViewShotUtil().getBitmapFromView(view)
        bitmap.saveToAlbum(mContext, "wechat"+user_id + ".jpg", null)
        ToastUtils.showShort("保存成功")
        WaitDialog.dismiss()
        mOnRequestSucceedListener?.result(2,"")
        dialog?.dismiss()
    }
}
