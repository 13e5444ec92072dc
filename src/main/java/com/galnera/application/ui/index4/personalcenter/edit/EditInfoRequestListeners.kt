/*
 * Answers of EditInfoActivity's requests and its photo dialogs' choices.
 */
package com.galnera.application.ui.index4.personalcenter.edit

import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.utils.ImageLoader
import com.hjq.http.listener.OnHttpListener
import com.kongzue.dialogx.dialogs.WaitDialog

/** Shows the message of a failed request and drops the wait dialog. */
abstract class EditInfoListener : OnHttpListener<HttpBaseData<Any>> {
    override fun onFail(e: Exception?) {
        WaitDialog.dismiss()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}

/** The whole profile saved (from the save button or back): the editor closes. */
class EditInfoRequestListener(private val activity: EditInfoActivity) : EditInfoListener() {
    override fun onSucceed(result: HttpBaseData<Any>?) {
        WaitDialog.dismiss()
        ToastUtils.showShort("保存成功")
        activity.finish()
    }
}

/** The new avatar saved: it replaces the old one on screen. */
class EditAvatarRequestListener(private val activity: EditInfoActivity, private val url: String) : EditInfoListener() {
    override fun onSucceed(result: HttpBaseData<Any>?) {
        WaitDialog.dismiss()
        ImageLoader.loadHead(activity.mContext, activity.findViewById<ImageView>(R.id.riv), url)
        ToastUtils.showShort("头像已更新")
    }

    /** The server saw no real person in the picture: the prompt lets the user keep it or pick another. */
    override fun onFail(e: Exception?) {
        if (e?.message != "头像未通过真人识别") return super.onFail(e)
        WaitDialog.dismiss()
        activity.showNoRealPersonDialog()
    }
}

/** The avatar kept although it was not recognised as the user's own face. */
class NoRealPersonAvatarListener(private val activity: EditInfoActivity) : EditInfoListener() {
    override fun onSucceed(result: HttpBaseData<Any>?) {
        ToastUtils.showShort("头像已提交")
    }
}

/** The chosen personality tags saved. */
class EditTagRequestListener(
    private val activity: EditInfoActivity,
    private val tags: MutableList<OptionsApi.Bean.EnumTagBean>
) : EditInfoListener() {
    override fun onSucceed(result: HttpBaseData<Any>?) {
        ToastUtils.showShort("已保存：" + tags.filter { it.checked }.joinToString("、") { it.name })
    }
}

/** DialogSelectPhoto for the avatar: 1 album, 2 camera (both cropped 1:1), 0 cancel. */
class SelectPhotoRequestListener(private val activity: EditInfoActivity) : BaseDialogFragment.OnRequestSucceedListener {
    override fun result(code: Int, data: Any?) {
        when (code) {
            1 -> activity.openPicture(0, 1, false, null)
            2 -> activity.openPicture(1, 1, false, null)
        }
    }
}

/** DialogSelectPhoto for the photo grid (up to 5 photos in all); the picks come back as 1001. */
class OpenPictureRequestListener(private val activity: EditInfoActivity) : BaseDialogFragment.OnRequestSucceedListener {
    override fun result(code: Int, data: Any?) {
        val remote = activity.mAdapter?.data?.count { it.type == 2 } ?: 0
        when (code) {
            1 -> activity.openPicture(0, 5 - remote, true, 1001)
            2 -> activity.openPicture(1, 1, false, 1001)
        }
    }
}
