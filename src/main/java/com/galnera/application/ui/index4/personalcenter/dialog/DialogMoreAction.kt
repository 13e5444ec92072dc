/*
 * Bottom-sheet dialog that offers report, block or unblock, and cancel actions for one other user.
 * The user id and a type number arrive in the arguments bundle that newInstance attaches. initAll
 * reads those arguments and asks the view model to load that user's info. processLogic observes
 * the loaded user to set the block button's label and listens for request results. The block
 * button reads the same is_black value to decide which way to toggle, so its label and its action
 * follow one LiveData source. A result code of 1 from the view model closes the dialog.
 */
package com.galnera.application.ui.index4.personalcenter.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ScreenUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.ui.index4.report.ReportActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.shengda.base.R
import org.jetbrains.anko.startActivity

class DialogMoreAction : BaseDialogFragment() {

    private val viewModel: DialogMoreActionViewModel by viewModels()

    private var type = 1
    private var user_id = ""

    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)
    }

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_more_action

    override fun initAll() {
        arguments?.let {
            // getInt returns 0 when the key is missing, so a bundle without "type" still shows the
            // block button; only a null bundle keeps the default of 1.
            type = it.getInt("type")
            user_id = it.getString("user_id","")
        }
        viewModel.getOtherUserInfo(user_id)

        if (type > 1) {
            view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_black).visibility = View.GONE
        }
    }

    override fun setListener() {
        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_ju_bao).setOnClickListener {
            requireActivity().startActivity<ReportActivity>("id" to user_id)
            dialog?.dismiss()
        }

        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_black).setOnClickListener {
            // A flag of 1 means the user is currently blocked, so the tap sends 0 to unblock. Any
            // other value, including a null before the user has loaded, sends 1 to block.
            if (viewModel.userBean.value?.is_black == 1) {
                viewModel.black(0,user_id)
            } else {
                viewModel.black(1,user_id)
            }
        }

        view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun processLogic() {
        viewModel.userBean.observe(this) {
            if (it?.is_black == 1) {
                view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_black).text = "取消拉黑"
            } else {
                view!!.findViewById<SleTextButton>(com.galnera.application.R.id.btn_black).text = "拉黑"
            }
        }
        viewModel.setRequestSucceedListener{ code, any ->
            if (code == 1) {
                dialog?.dismiss()
            }
        }
    }

    override fun getContext(): Context = mContext


    companion object {
        fun newInstance(args: Bundle?): DialogMoreAction {
            val fragment = DialogMoreAction()
            fragment.arguments = args
            return fragment
        }
    }
}
