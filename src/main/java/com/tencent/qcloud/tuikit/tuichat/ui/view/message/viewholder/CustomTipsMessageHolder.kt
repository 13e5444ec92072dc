/*
 * Renders custom tip messages in the chat list, choosing one of three panels by tipType: 257 shows
 * styled HTML text, 258 a VIP discount prompt and 259 the charge panel. For 257 the text is also
 * screened against the stored user's gender, and on a match the text panel is hidden and the
 * message is deleted from local storage. After the panel is chosen, receiverShow and the sender id
 * decide whether the whole background shows. Taps on the VIP and charge panels go to
 * onItemClickListener together with the tip type.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder

import android.graphics.Typeface
import android.text.Html
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.drake.spannable.movement.ClickableMovementMethod
import com.drake.spannable.replaceSpan
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.MyApplication
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomTipsMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule.QinMiDuRuleActivity

/**
 * 自定义tips消息
 */
class CustomTipsMessageHolder(itemView: View) : MessageBaseHolder(itemView) {
    protected var mChatTipsTv: TextView = itemView.findViewById(R.id.chat_tips_tv)
    protected var tvVipPrice: TextView = itemView.findViewById(com.chatapp.yinyuan.R.id.tv_vip_price)
    protected var ll_tips_text: SleLinearLayout = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_text)
    protected var ll_tips_vip: SleLinearLayout = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_vip)
    protected var ll_tips_charge: SleLinearLayout = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_charge)
    protected var ll_bg: LinearLayout = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_bg)


    override fun getVariableLayout(): Int {
        return com.chatapp.yinyuan.R.layout.chat_message_adapter_content_custom_tips
    }

    override fun layoutViews(msg: TUIMessageBean, position: Int) {
        super.layoutViews(msg, position)
        // Unchecked cast: this holder expects only CustomTipsMessageBean, and any other
        // TUIMessageBean throws ClassCastException.
        val bean = msg as CustomTipsMessageBean
        val tipType = bean.tipType
        when (tipType) {
            257 -> {
                // Styling is keyed on literal phrases: 提升亲密值 and 微信 are made bold, and 了解亲密度规则
                // becomes a link to QinMiDuRuleActivity.
                val htmlSpanned = Html.fromHtml(bean.text)
                mChatTipsTv.text =
                    htmlSpanned.replaceSpan("提升亲密值") {
                        StyleSpan(Typeface.BOLD)
                    }.replaceSpan("了解亲密度规则") {
                        // Opens the intimacy rules page
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                ActivityUtils.startActivity(QinMiDuRuleActivity::class.java)
                            }
                        }
                    }.replaceSpan("微信") {
                        StyleSpan(Typeface.BOLD)
                    }
                // Without this movement method the ClickableSpan would not receive taps.
                mChatTipsTv.movementMethod = ClickableMovementMethod.getInstance()
                ll_tips_text.visibility = View.VISIBLE
                ll_tips_vip.visibility = View.GONE
                ll_tips_charge.visibility = View.GONE
                // Checks the rendered text. If it mentions 元, 钻石 or + and gender is 1, the text
                // panel is hidden and the message is removed locally; a tip reading +10钻石 is one
                // example. Both callbacks are empty, so a failed delete is not reported.
                if ((mChatTipsTv.text?.toString()
                        ?.contains("元") == true || mChatTipsTv.text?.toString()
                        ?.contains("钻石") == true || mChatTipsTv.text?.toString()
                        ?.contains("+") == true) && MyApplication.getInstance().storedUser.gender == 1
                ) {
                    ll_tips_text.visibility = View.GONE
                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                        msg.v2TIMMessage, object : V2TIMCallback {
                            override fun onSuccess() {}

                            override fun onError(code: Int, desc: String?) {}
                        })
                }

                // Mirror rule for any gender other than 1: a tip mentioning 微信 is hidden and
                // deleted in the same way.
                if (MyApplication.getInstance().storedUser.gender != 1 && mChatTipsTv.text?.toString()
                        ?.contains("微信") == true
                ) {
                    ll_tips_text.visibility = View.GONE
                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                        msg.v2TIMMessage, object : V2TIMCallback {
                            override fun onSuccess() {}

                            override fun onError(code: Int, desc: String?) {}
                        })
                }
            }

            // Builds the price line from the stored user's vip_chat_discount, so a discount of 8
            // gives 开通VIP享聊天8折，.
            258 -> {
                tvVipPrice.text =
                    "开通VIP享聊天" + MyApplication.getInstance().storedUser.vip_chat_discount + "折，"
                ll_tips_text.visibility = View.GONE
                ll_tips_vip.visibility = View.VISIBLE
                ll_tips_charge.visibility = View.GONE
            }

            259 -> {
                ll_tips_text.visibility = View.GONE
                ll_tips_vip.visibility = View.GONE
                ll_tips_charge.visibility = View.VISIBLE
            }

            else -> {}
        }
        // Reset to visible on every bind. When receiverShow is false, the background stays only
        // for the user whose id equals senderId, so receivers never see that tip.
        ll_bg.visibility = View.VISIBLE
        if (!bean.receiverShow) {
            if (!StringUtils.equals(
                    bean.senderId, MyApplication.getInstance().storedUser.id
                )
            ) {
                ll_bg.visibility = View.GONE
            } else {
                ll_bg.visibility = View.VISIBLE
            }
        }
        // Both listeners are reattached on each bind so they capture the current position and
        // message; the text panel gets no listener here.
        ll_tips_vip.setOnClickListener {
            onItemClickListener.onTapCustomTipsMessage(
                it, position, msg, tipType
            )
        }
        ll_tips_charge.setOnClickListener {
            onItemClickListener.onTapCustomTipsMessage(
                it, position, msg, tipType
            )
        }
    }
}
