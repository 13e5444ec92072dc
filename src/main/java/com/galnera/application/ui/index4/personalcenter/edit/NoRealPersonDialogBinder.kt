/*
 * Shows the prompt about a non-real-person avatar and wires its two buttons to the owning
 * EditInfoActivity. Cancel closes the dialog, shows activity.avatar in the riv image view and
 * posts it through EditAvatarNoRealPersonApi, whose reply goes to NoRealPersonAvatarListener.
 */
package com.galnera.application.ui.index4.personalcenter.edit

import android.view.View
import android.widget.TextView

import com.hjq.http.EasyHttp
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.EditAvatarNoRealPersonApi
import com.galnera.mylibrary.utils.ImageLoader
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 描述：非真人头像提示弹窗，取消时仍提交头像
 */
class NoRealPersonDialogBinder(private val activity: EditInfoActivity) : OnBindView<CustomDialog>(R.layout.dialog_no_real_person) {

    override fun onBind(dialog: CustomDialog?, v: View?) {
        val tv_cancel: TextView? = v?.findViewById(com.chatapp.yinyuan.R.id.tv_cancel)
        val tv_ok: TextView? = v?.findViewById(com.chatapp.yinyuan.R.id.tv_ok)

        // Reads activity.avatar when the button is clicked, so the preview changes before the
        // request returns.
        tv_cancel?.setOnClickListener {
            dialog?.dismiss()
            ImageLoader.loadImage(activity.mContext, activity.findViewById<RoundedImageView>(
                R.id.riv),activity.avatar)
            EasyHttp.post(activity)
                .api(EditAvatarNoRealPersonApi().setAvatar(activity.avatar))
                .request(NoRealPersonAvatarListener(activity))
        }

        // OK only closes the dialog, so the avatar is neither shown nor uploaded.
        tv_ok?.setOnClickListener {
            dialog?.dismiss()
        }
    }
}
