/*
 * Shows a centered, full-width invitation dialog after a match, titled as a voice or video invite
 * according to type. The cancel and submit buttons pass 0 or 1 to the caller's callback and then
 * dismiss. When processing starts, it posts a profile request for the matched user's id, bound to
 * the given lifecycle owner, unless that id begins with "vis".
 */
package com.galnera.application.ui.index0.match

import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.mylibrary.base.BaseDialog

class DialogMatchSuccess(
    var mContext: Context,
    var lifecycleOwner: LifecycleOwner,
    var type:Int,
    var info: MatchApi.Bean.ListBean?,
    var mActionListener: (Int) -> Unit
) : BaseDialog(mContext, R.style.custom_dialog) {
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_home_invite
    override fun setListener() {
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_cancel).setOnClickListener {
            mActionListener.invoke(0)
            dismiss()
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            mActionListener.invoke(1)
            dismiss()
        }
    }

    override fun initLogic() {
        // Type 1 gets the voice title, and every other value gets the video title.
        if (type==1){
            findViewById<TextView>(com.galnera.application.R.id.tv_type_title).text = "哇，获得一个语音邀请~"
        }else{
            findViewById<TextView>(com.galnera.application.R.id.tv_type_title).text = "哇，获得一个视频邀请~"
        }
    }
    override fun processLogic() {
        requestInfo(info?.id.toString())
    }
    private fun requestInfo(id: String) {
        // visitor ids are not looked up
        if (id.startsWith("vis")){
            return
        }
        // The response goes to a RequestInfoListener built with a reference to this dialog.
        EasyHttp.post(lifecycleOwner).api(
            PersonalCenterApi().setParameters(id)
        ).request(RequestInfoListener(this))
    }

    override fun show() {
        // Showing is skipped when the context's activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(mContext)){
            return
        }
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        // The attributes are changed after super.show(), so the width matches the default
        // display's width and the height wraps the content.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = display.width
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
    }

}
