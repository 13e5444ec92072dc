/*
 * Shows the daily check-in dialog. It loads the check-in configuration when it opens and posts a
 * sign-in request when the OK button is pressed. Both requests go through EasyHttp with listener
 * objects that hold this dialog, so those listeners can fill qianDaoBean or call
 * refreshSignStatus. refreshSignStatus then marks the days already signed in the seven-day grid
 * and highlights today's cell if the user has not yet signed in. The close and "more" buttons
 * report codes 0 and 2 to mOnRequestSucceedListener before dismissing.
 */
package com.galnera.application.ui.index4.task.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.hjq.http.EasyHttp
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseDialogFragment

/**
 * 签到
 */
class DialogQianDao : BaseDialogFragment(){

    /**
     * Holds the "type" argument, defaulting to 1 when no arguments bundle is attached.
     */
    private var type :Int= 1

    companion object {
        /**
         * Attaches the bundle as the fragment arguments, so initAll can read "type" after
         * recreation.
         */
        fun newInstance(args: Bundle?): DialogQianDao {
            val dialog = DialogQianDao()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * The window is styled in onStart because the dialog's window exists by then: transparent
     * background, centred, 92% of the screen width (1080 px gives 993) and content height.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(com.shengda.base.R.color.transparent)))
        dialog!!.window?.setGravity(Gravity.CENTER)
        dialog!!.window?.setLayout((ScreenUtils.getScreenWidth() * 0.92).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.custom_dialog)
    }

    override fun getLayoutRes() = R.layout.dialog_dialy_qian_dao

    override fun getContext(): Context? {
        return mContext
    }

    /**
     * With a bundle that has no "type" key, getInt returns 0, which overwrites the default of 1.
     */
    override fun initAll() {
        arguments?.let {
            type = it.getInt("type")
        }
    }

    /**
     * Lookups use requireView, so this must run after the view is created; the close and "more"
     * buttons report 0 and 2 respectively before dismissing.
     */
    override fun setListener() {
        requireView().findViewById<SleTextButton>(R.id.tv_ok)?.setOnClickListener {
            signin()
        }
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            mOnRequestSucceedListener?.result(0, "")
            dialog?.dismiss()
        }
        requireView().findViewById<SleTextButton>(R.id.tv_more)?.setOnClickListener {
            mOnRequestSucceedListener?.result(2, "")
            dialog?.dismiss()
        }
    }

    override fun processLogic() {
        requestData()
    }

    /**
     * Public so that code outside this class can store the loaded configuration here.
     */
    var qianDaoBean: QianDaoConfigApi.Bean? = null

    /**
     * Binding the request to this fragment ties it to the dialog's lifecycle.
     */
    private fun requestData() {
        EasyHttp.post(this)
            .api(QianDaoConfigApi())
            .request(RequestDataListener(this))
    }

    /**
     * times is the running sign-in count; the loop maps it into 1..7 for counts above 7 but leaves
     * 7 as 7. For example, 9 becomes 2 and 14 becomes 7, while 0 or a negative count stays as it
     * is.
     */
    fun refreshSignStatus(times: Int, is_sign : Boolean) {
        var time = times
        // reduce to a position within the 7-day cycle
        while (time > 7) {
            time -= 7
        }
        // The cascading ifs mark every day up to time as signed: with time 2, cards 1 and 2 get
        // the pale colour and a visible check. Several lookups lack a safe call, so a missing view
        // throws; the catch then skips all remaining styling.
        try {
            if (time > 6) {
                requireView().findViewById<CardView>(R.id.cv7)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked7)?.visibility = View.VISIBLE
            }
            if (time > 5) {
                requireView().findViewById<CardView>(R.id.cv6)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked6).visibility = View.VISIBLE
            }
            if (time > 4) {
                requireView().findViewById<CardView>(R.id.cv5)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked5).visibility = View.VISIBLE
            }
            if (time > 3) {
                requireView().findViewById<CardView>(R.id.cv4)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked4).visibility = View.VISIBLE
            }
            if (time > 2) {
                requireView().findViewById<CardView>(R.id.cv3)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked3).visibility = View.VISIBLE
            }
            if (time > 1) {
                requireView().findViewById<CardView>(R.id.cv2)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked2).visibility = View.VISIBLE
            }
            if (time > 0) {
                requireView().findViewById<CardView>(R.id.cv1)?.run {
                    setCardBackgroundColor(Color.parseColor("#FFFAF1"))
                }
                requireView().findViewById<SleLinearLayout>(R.id.ll_checked1).visibility = View.VISIBLE
            }
            // When today is not yet signed, the cell after the last signed day is highlighted:
            // time 2 highlights cell 3, and time 0 highlights cell 1. With time 7 no case matches,
            // so nothing is highlighted.
            if (!is_sign) {
                when (time) {
                    0 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl1).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title1).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num1).setTextColor(Color.WHITE)
                    }
                    1 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl2).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title2).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num2).setTextColor(Color.WHITE)
                    }
                    2 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl3).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title3).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num3).setTextColor(Color.WHITE)
                    }
                    3 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl4).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title4).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num4).setTextColor(Color.WHITE)
                    }
                    4 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl5).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title5).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num5).setTextColor(Color.WHITE)
                    }
                    5 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl6).run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title6).setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num6).setTextColor(Color.WHITE)
                    }
                    6 -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl7)?.run {
                            setBackgroundResource(R.drawable.bg_r6_main)
                        }
                        requireView().findViewById<TextView>(R.id.tv_gold_title7)?.setTextColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.tv_gold_num7)?.setTextColor(Color.WHITE)
                    }
                    else -> {
                    }
                }

            }

        } catch (e: Exception) {
            e?.printStackTrace()
        }
    }

    /**
     * Posts the sign-in; SignInListener receives this dialog to react to the result.
     */
    private fun signin() {
        EasyHttp.post(this)
            .api(QianDaoApi())
            .request(SignInListener(this))
    }

}
