/*
 * Bottom-sheet chooser that checks media permissions and reports the pick to the base dialog's
 * listener as a result code: 1 for the album button, 2 for the photo button and 0 for cancel. The
 * type argument only changes the two button labels; the codes the buttons send stay the same. The
 * album path needs storage permission and then camera permission, while the photo path needs only
 * camera permission. When a permission is already held, the code is sent at once. Otherwise it is
 * sent from the request callback, and only if every requested permission was granted.
 */
package com.galnera.application.ui.index4.personalcenter.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.galnera.application.utils.PermissionInterceptor
import com.galnera.mylibrary.base.BaseDialogFragment
import com.shengda.base.R

class DialogSelectPhoto : BaseDialogFragment() {

    private var type = 1


    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)
    }

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_select_photo

    override fun initAll() {
        // A null bundle gives 1, and a bundle without the key gives 0. Either way the default
        // labels are kept.
        type = arguments?.getInt("type") ?: 1

        if (type == 2) {
            view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_photo).text="图片"
            view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_album).text="视频"
        }
    }

    override fun setListener() {
        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_album).setOnClickListener {
            // 1.外部存储读取权限
            if (!checkFilesPermission(mContext)) {
                // Returning here skips the dismiss below, so the dialog stays open while storage
                // permission is requested. The retry click from the helper can then still find
                // btn_album.
                return@setOnClickListener
            }
            // 2.相机权限
            if (XXPermissions.isGranted(mContext, Permission.CAMERA)) {
                mOnRequestSucceedListener?.result(1, "")
            } else {
                XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .interceptor(PermissionInterceptor())
                    .request { permissions, all ->
                        if (all) {
                            mOnRequestSucceedListener?.result(1, "")
                        }
                    }
            }
            // The dismiss runs as soon as the camera request starts, without waiting for its
            // callback. A denied request therefore closes the dialog with no result sent.
            dialog?.dismiss()
        }

        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_photo).setOnClickListener {
            if (XXPermissions.isGranted(mContext, Permission.CAMERA)) {
                mOnRequestSucceedListener?.result(2, "")
            } else {
                XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .interceptor(PermissionInterceptor())
                    .request { permissions, all ->
                        if (all) {
                            mOnRequestSucceedListener?.result(2, "")
                        }
                    }

            }
            dialog?.dismiss()
        }

        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_cancel).setOnClickListener {
            // Cancel reports code 0 so the caller learns the chooser closed without a pick.
            mOnRequestSucceedListener?.result(0, "")
            dialog?.dismiss()
        }
    }

    override fun processLogic() {

    }

    override fun getContext(): Context = mContext

    companion object {
        fun newInstance(args: Bundle?): DialogSelectPhoto {
            val fragment = DialogSelectPhoto()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns true only when storage is already granted. Otherwise it starts the request and
     * returns false so the caller stops. A full grant then taps the album button again, which goes
     * on to the camera check.
     */
    private fun checkFilesPermission(context: Context): Boolean {
        if (XXPermissions.isGranted(context, Permission.READ_EXTERNAL_STORAGE)) {
            return true
        }

        XXPermissions.with(context)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request { permissions, all ->
                if ( all ) {
                    view?.findViewById<SleTextButton>(com.galnera.application.R.id.btn_album)?.performClick()
                }
            }

        return false
    }

}
