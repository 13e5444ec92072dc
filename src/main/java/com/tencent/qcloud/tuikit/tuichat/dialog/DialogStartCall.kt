/*
 * Shows a bottom call dialog for one peer, whose user id and call type come from the arguments:
 * type 1 is voice and any other value is video. initAll stores those arguments and sends a friend
 * request through the IM SDK. Unless that request answers with code 30515 or 30525, either
 * callback asks the view model for the peer's prices. When chatPrice emits, the observer fills in
 * the title and per-minute prices, then clicks the start-call row itself and dismisses the dialog.
 * That click handler compares the gold balance with the chosen price and reports 1 or 0 through
 * mOnRequestSucceedListener.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.setting.zhuanqian.ZhuanQianActivity
import com.galnera.application.ui.index4.vip.VipActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.net.server.ApiService
import com.galnera.mylibrary.utils.MathDoubleUtil
import com.galnera.mylibrary.webview.WebViewActivity
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.api.UserPriceApi
import com.galnera.application.R as AppR
import com.chatapp.yinyuan.R as YinyuanR

import org.jetbrains.anko.startActivity

class DialogStartCall : BaseDialogFragment() {

    /**
     * Shared by the price request in addFriend, the observer in processLogic and the start-call
     * handler, which reads its latest value.
     */
    private val model: ChatViewModel by viewModels()
    /**
     * 1 means voice; any other value selects the video prices, the video title and a visible
     * face-setting row.
     */
    private var type = 1
    private var user_id = ""

    companion object {
        /**
         * The bundle should carry an Int "type" and a String "user_id"; both are read in initAll.
         */
        fun newInstance(bundle: Bundle?): DialogStartCall {
            val fragment = DialogStartCall()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        //去掉默认的灰色背景
        val window = dialog!!.window
        // The window background is made transparent and the window is sized to screen width by
        // MATCH_PARENT height; context here resolves to the getContext override below.
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        )
        //设置显示方向为底部
        window?.setGravity(Gravity.BOTTOM)
        // 设置宽度为屏宽
        window?.setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.MATCH_PARENT)
        // 设置窗口动画
        window?.setWindowAnimations(YinyuanR.style.custom_dialog)
        // Removing FLAG_DIM_BEHIND keeps the screen behind the dialog from being darkened.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun getLayoutRes(): Int = YinyuanR.layout.dialog_chat_call

    override fun initAll() {
        // getInt returns 0 for a missing key, so the fallback of 1 applies only when there are no
        // arguments at all; a bundle without "type" gives 0 and a video call.
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""

        // Must run after user_id is set, since the friend request and the later price request both
        // use it.
        addFriend()

        // Users whose stored gender is 1 do not see the fee-setting row; every other value shows
        // it.
        if (MyApplication.getInstance().storedUser.gender == 1) {
            requireView().findViewById<SleLinearLayout>(AppR.id.ll_fee_setting).visibility = View.GONE
        } else {
            requireView().findViewById<SleLinearLayout>(AppR.id.ll_fee_setting).visibility =
                View.VISIBLE
        }

        if (type == 1) {
            requireView().findViewById<SleLinearLayout>(AppR.id.ll_face_setting).visibility = View.GONE
        } else {
            requireView().findViewById<SleLinearLayout>(AppR.id.ll_face_setting).visibility =
                View.VISIBLE
        }
    }

    /**
     * Returns the base class's mContext, so every context lookup in this fragment, including
     * ContextCompat.getColor in onStart, uses that value.
     */
    override fun getContext(): Context {
        return mContext
    }

    override fun onResume() {
        super.onResume()

    }

    override fun setListener() {

        // An empty handler makes the background layout consume taps itself.
        requireView().findViewById<LinearLayout>(AppR.id.ll_bg).setOnClickListener {}

        requireView().findViewById<SleLinearLayout>(AppR.id.ll_fee_setting).setOnClickListener {
            requireActivity().startActivity<ZhuanQianActivity>()
        }

        requireView().findViewById<SleLinearLayout>(AppR.id.ll_face_setting).setOnClickListener {
            // Starts a video call through TUICore's calling service to the single user id
            // "beauty", independent of user_id.
            val param = HashMap<String, Any>()
            param.put("userIDs", arrayOf("beauty"))
            param.put("type", "video")
            TUICore.callService("TUICallingService", "call", param)
        }

        //发起通话
        requireView().findViewById<SleLinearLayout>(AppR.id.ll_start_call).setOnClickListener {
            // The snapshot may be null if prices have not arrived, in which case gold and price
            // both become 0.
            val t = model.chatPrice.value
            LogUtils.eTag(
                "orange-TUICallKit",
                "发起通话请求：user_id = $user_id, callMediaType = ${if (type == 1) "Audio" else "Video"}"
            )

            // The peer id is written to the default MMKV store before either outcome is reported.
            MMKV.defaultMMKV().encode("calling_user_id", user_id)

            val gold = t?.gold ?: 0
            val min = if (type == 1) t?.voice_price ?: 0.0 else t?.video_price ?: 0.0
            // Example: gold 100 with voice_price 120 gives sub -20, so the else branch runs; a
            // video call with video_price 60 gives sub 40, and the dialog dismisses with result 1.
            // A null snapshot gives 0 - 0 = 0, which also counts as enough.
            val sub = MathDoubleUtil.sub(gold.toDouble(), min)
            if (sub >= 0 || t?.is_kefu == 1) {
                dialog?.dismiss()
                mOnRequestSucceedListener?.result(1, "")
            } else {
                // A short balance still reports 1 when the stored user's gender is 0 or the stored
                // user's is_kefu is 1; only other users get result 0.
                if (MyApplication.getInstance().storedUser.gender == 0) {
                    LogUtils.eTag("orange", "对方余额不足")

                    mOnRequestSucceedListener?.result(1, "")
                } else {
                    if (MyApplication.getInstance().storedUser.is_kefu == 1) {
                        mOnRequestSucceedListener?.result(1, "")
                    } else {
                        mOnRequestSucceedListener?.result(0, "")
                    }
                }
            }
        }

        requireView().findViewById<TextView>(AppR.id.tv_more).setOnClickListener {
            requireActivity().startActivity<VipActivity>()
        }

        requireView().findViewById<TextView>(AppR.id.tv_agreement).setOnClickListener {
            WebViewActivity.loadUrl(
                mContext,
                ApiService().webPage + "?key=platform_specification",
                "平台规范"
            )
        }

        requireView().findViewById<TextView>(AppR.id.tv_agreement2).setOnClickListener {
            WebViewActivity.loadUrl(
                mContext,
                ApiService().webPage + "?key=prevent_fraud",
                "防诈骗指南"
            )
        }
    }

    override fun processLogic() {

        //价格
        model.chatPrice.observe(this, { t ->
            if (type == 1) {
                requireView().findViewById<TextView>(AppR.id.tv_title).text = "发起语音通话"

                // A price above 0 shows tv_money; otherwise the VIP price row is hidden instead,
                // and tv_money keeps the visibility the layout gives it.
                if ((t?.voice_price ?: 0.0) > 0) {
                    requireView().findViewById<TextView>(AppR.id.tv_money).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(AppR.id.ll_vip_price).visibility =
                        View.GONE
                }
                if (MyApplication.getInstance().storedUser.gender == 0) {
                    // toInt truncates the price, so 12.9 shows as 12 per minute; the gender 0
                    // label carries an extra prefix.
                    requireView().findViewById<TextView>(AppR.id.tv_money).text =
                        "对方付费${t.voice_price.toInt()}金币/分钟"
                } else {
                    requireView().findViewById<TextView>(AppR.id.tv_money).text =
                        "${t.voice_price.toInt()}金币/分钟"
                }
                requireView().findViewById<TextView>(AppR.id.tv_zhe).text = "${t.vip_chat_discount}折"
                requireView().findViewById<TextView>(AppR.id.tv_money_vip).text =
                    "${t.voice_price_vip.toInt()}金币/分钟"
            } else {
                requireView().findViewById<TextView>(AppR.id.tv_title).text = "发起视频通话"

                if ((t?.video_price ?: 0.0) > 0) {
                    requireView().findViewById<TextView>(AppR.id.tv_money).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(AppR.id.ll_vip_price).visibility =
                        View.GONE
                }
                if (MyApplication.getInstance().storedUser.gender == 0) {
                    requireView().findViewById<TextView>(AppR.id.tv_money).text =
                        "对方付费${t.video_price.toInt()}金币/分钟"
                } else {
                    requireView().findViewById<TextView>(AppR.id.tv_money).text =
                        "${t.video_price.toInt()}金币/分钟"
                }
                requireView().findViewById<TextView>(AppR.id.tv_zhe).text = "${t.vip_video_discount}折"
                requireView().findViewById<TextView>(AppR.id.tv_money_vip).text =
                    "${t.video_price_vip.toInt()}金币/分钟"
            }

            // For gender 0 the VIP row is hidden regardless of price.
            if (MyApplication.getInstance().storedUser.gender == 0) {
                requireView().findViewById<LinearLayout>(AppR.id.ll_vip_price).visibility = View.GONE
            }

            // Triggers the start-call handler without a user tap, using the value this observer
            // just received, so the call decision is made on every price update.
            requireView().findViewById<SleLinearLayout>(AppR.id.ll_start_call).performClick()

            // Runs after the handler, which may already have dismissed the dialog on the
            // enough-balance path.
            dialog?.dismiss()
        })

        // Registers a listener that ignores every result.
        model.setRequestSucceedListener { data, flag -> }
    }

    //添加好友
    fun addFriend() {
        val v2TIMFriendAddApplication = V2TIMFriendAddApplication(user_id)
        v2TIMFriendAddApplication.setAddSource("android")
        V2TIMManager.getFriendshipManager().addFriend(v2TIMFriendAddApplication, object :
            V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                LogUtils.eTag("orange", v2TIMFriendOperationResult?.resultCode.toString())
                // Codes 30515 and 30525 only produce a toast and skip the price request, so
                // chatPrice does not emit from this path; any other result requests prices.
                if (v2TIMFriendOperationResult != null && v2TIMFriendOperationResult.resultCode == 30515) {
                    ToastUtils.showShort("您已拉黑此用户")
                } else if (v2TIMFriendOperationResult != null && v2TIMFriendOperationResult.resultCode == 30525) {
                    ToastUtils.showShort("已经被拉黑啦~")
                } else {
                    model.requestChatPrice(user_id)
                }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.eTag("orange", "$code -> $desc")
                // Same code handling as onSuccess, applied to the error code.
                if (code == 30515) {
                    ToastUtils.showShort("您已拉黑此用户")
                } else if (code == 30525) {
                    ToastUtils.showShort("已经被拉黑啦~")
                } else {
                    model.requestChatPrice(user_id)
                }
            }
        })
    }
}
