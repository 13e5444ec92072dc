/*
 * Shows a dialog that can't be cancelled, where the user types a new password twice, checks the
 * two entries locally and posts the new one through EasyHttp, bound to the given lifecycle owner.
 * initLogic fills and locks the mobile field. setListener wires the cancel button, the submit
 * button and two show/hide toggles, and setPassword sends the request. The action listener gets an
 * empty string both when the user cancels and when the request succeeds, and the dialog then
 * closes. show sizes and centers the window only while the context's activity is alive, and
 * dismiss hides the soft keyboard first.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.changepassword

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.mylibrary.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_set_new_password.*

class DialogSetNewPassword(
    var mContext: Context,
    var lifecycleOwner: LifecycleOwner,
    var mobile: String,
    var mActionListener: (String) -> Unit
) :
    BaseDialog(mContext, R.style.custom_dialog) {


    override fun processLogic() {
    }

    override fun initLogic() {
        // Touching outside and pressing back can't close the dialog, so the buttons and a
        // successful request decide when it closes.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // A known mobile number is shown read-only
        if (mobile.length > 0) {
            et_mobile.setText(mobile)
            et_mobile.isEnabled = false
        }


    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.dialog_set_new_password


    }

    override fun setListener() {
        btn_left.setOnClickListener(View.OnClickListener {
            if (mActionListener != null) {
                // Cancel reports an empty string to the caller before closing.
                mActionListener("")
            }
            dismiss()
        })
        btn_right.setOnClickListener(View.OnClickListener {
            val new_password: String = et_password_new.getText().toString()
            val new_password2: String = et_password_new2.getText().toString()


            // The checks run in order: empty first entry, empty second entry, then a mismatch.
            // Each shows one toast and stops, so no request goes out until all three pass.
            if (new_password.isEmpty()) {
                ToastUtils.showShort("请输入新的密码")
                return@OnClickListener
            }
            if (new_password2.isEmpty()) {
                ToastUtils.showShort("请再次确认新密码")
                return@OnClickListener
            }
            // The two entries are compared as full text, so "abc1" and "abc1 " count as different.
            if (!StringUtils.equals(new_password, new_password2)) {
                ToastUtils.showShort("两次输入的密码不一致")
                return@OnClickListener
            }

            // The old password argument is an empty string here, and only the new one comes from
            // the form.
            setPassword("", new_password)

        })

        iv_eye_new.setOnClickListener {

            // Switches the first field between masked and plain text and swaps the eye icon to
            // match.
            if (et_password_new.getTransformationMethod() is PasswordTransformationMethod) {
                et_password_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance())

                iv_eye_new.setImageResource(com.galnera.application.R.mipmap.ic_eye_on)

                // Puts the cursor back at the end of the text after the transformation changes.
                et_password_new.setSelection(et_password_new.text.length)
            } else {
                et_password_new.setTransformationMethod(PasswordTransformationMethod.getInstance())
                iv_eye_new.setImageResource(com.galnera.application.R.mipmap.ic_eye_off)

                et_password_new.setSelection(et_password_new.text.length)
            }


        }
        iv_eye_new2.setOnClickListener {


            // Does the same for the confirmation field, testing against the shared
            // PasswordTransformationMethod instance.
            if (et_password_new2.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                et_password_new2.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                iv_eye_new2.setImageResource(com.galnera.application.R.mipmap.ic_eye_on)

                et_password_new2.setSelection(et_password_new2.text.length)
            } else {
                et_password_new2.setTransformationMethod(PasswordTransformationMethod.getInstance())
                iv_eye_new2.setImageResource(com.galnera.application.R.mipmap.ic_eye_off)
                et_password_new2.setSelection(et_password_new2.text.length)

            }

        }


    }

    fun setPassword(oldpassword: String, newpassword: String) {
        // The request is tied to lifecycleOwner. On success the caller is told and the dialog
        // closes. On failure the exception message is toasted and the dialog stays open for
        // another try.
        EasyHttp.post(lifecycleOwner)
            .api(SetPasswordApi().setOldPassword(oldpassword).setNewPassword(newpassword))
            .request(object : OnHttpListener<Any?> {
                override fun onSucceed(result: Any?) {
                    mActionListener("")
                    dismiss()
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message)
                }
            })
    }

    override fun show() {

        // Skips showing when the context's activity is finishing or destroyed, because a dialog
        // can't attach to a dead window.
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }

        super.show()

        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        val params = window?.attributes

        if (params != null) {
            // The width is 88% of the display width, truncated: a 1080-pixel-wide display gives
            // 950 pixels.
            params.width = (display.width * 0.88).toInt()
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (window != null) {
            window?.attributes = params
        }
        if (window != null) {
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun dismiss() {
        // Hides the keyboard while the window is still attached, before the base dismissal.
        KeyboardUtils.hideSoftInput(window)
        super.dismiss()
    }
}
