/*
 * Centered dialog about one matched user. On open it posts HomeInviteApi with that user's id, and
 * the submit button posts HomeVideoFreeApi with the same id. Both requests are bound to
 * lifecycleOwner. Their responses go to separate listener classes that receive this dialog, so the
 * result handling lives there rather than here.
 */
package com.galnera.application.ui.index0.dialog.invite

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index0.match.MatchApi
import com.galnera.mylibrary.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_home_invite.*

class DialogHomeInvite(
    var mContext: Context,
    var lifecycleOwner: LifecycleOwner,
    var info: MatchApi.Bean.ListBean?,
    var mActionListener: (has_free: Boolean, id: String) -> Unit
) : BaseDialog(mContext, R.style.custom_dialog) {

    var video_is_free: Boolean = false

    override fun initLogic() {

    }

    override fun setListener() {
        btn_cancel.setOnClickListener {
            dismiss()
        }

        btn_submit.setOnClickListener {
            // If info is null, info?.id.toString() yields the text "null", and that is what gets
            // sent; processLogic behaves the same way.
            request(info?.id.toString())
        }
    }

    override fun processLogic() {
        requestInfo(info?.id.toString())
    }

    private fun requestInfo(user_id: String) {
        EasyHttp.post(lifecycleOwner)
            .api(HomeInviteApi().setToUserId(user_id))
            .request(DialogHomeInviteRequestInfoListener(this))
    }

    // The user id is handed to the listener along with the dialog.
    private fun request(user_id: String) {
        EasyHttp.post(lifecycleOwner)
            .api(HomeVideoFreeApi().setToUserId(user_id))
            .request(DialogHomeInviteRequestListener(this, user_id))
    }

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_home_invite
    // The dialog is shown only while the activity is alive, then widened to the full display width
    // in pixels with wrapped height and centered.
    override fun show() {
        if (!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        //获取屏幕宽度
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var display = wm.defaultDisplay

        this.window?.let {
            val params = it.attributes  //获取对话框当前的参数值
            params?.width = display.width
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT   //宽高可设置具体大小
            it.setAttributes(params)

            it.setGravity(Gravity.CENTER)
        }

    }
}
