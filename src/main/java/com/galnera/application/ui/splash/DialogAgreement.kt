/*
 * Shows the consent dialog for the user agreement and privacy policy: a title, an intro line with
 * tappable document links, a fixed permissions notice, and two buttons whose text, colours and
 * alignment may be overridden by a DialogCommonBean. Every user action is reported to
 * mActionListener as an integer code: 0 and 1 for the left and right buttons, and 3 and 4 for the
 * two links appended to the text. initLogic builds the body and applies the overrides, and
 * setListener wires the buttons. show() sizes and centres the window.
 */
package com.galnera.application.ui.splash

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.galnera.application.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseDialog
import com.galnera.mylibrary.widget.dialog.DialogCommonBean

/**
 * dialogCommonBean may be null, in which case every override is skipped and the layout's own
 * button text, colours and gravity stay.
 */
class DialogAgreement(
    var mContext: Context,
    var title: String,
    var content: String,
    var dialogCommonBean: DialogCommonBean?,
    var mActionListener: (code: Int) -> Unit
) : BaseDialog(mContext, com.chatapp.yinyuan.R.style.custom_dialog) {


    /**
     * Set in initLogic from the bean; it falls back to true when the bean or its flag is null.
     */
    private var btnLeftIsVisibility = true
    /**
     * These override values are copied from dialogCommonBean in initLogic; a null or empty value
     * leaves the layout's value unchanged.
     */
    private var btnTextL: String? = null
    private var btnTextR: String? = null
    private var textLColor: String? = null
    private var textRColor: String? = null
    private var textAlignType: String? = null

    override fun getLayoutRes(): Int = R.layout.dialog_agreement

    override fun initLogic() {
        findViewById<TextView>(R.id.tv_title).text = title

        val agreementLink = SpannableString("《用户服务协议》")
        val privacyLink = SpannableString("《隐私政策》")
        val permissionLink = SpannableString("《权限申请与使用情况说明》")
        // Each ClickableSpan paints its text in colorPrimary for both the text and the link
        // colour, and reports its own code when tapped.
        val agreementClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mActionListener?.invoke(3)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                val color = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.colorPrimary)
                ds.color = color
                ds.linkColor = color
            }
        }
        // The span covers the whole bracketed title, from 0 to its length, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge from joining the link.
        agreementLink.setSpan(agreementClick, 0, agreementLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mActionListener?.invoke(4)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                val color = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.colorPrimary)
                ds.color = color
                ds.linkColor = color
            }
        }
        privacyLink.setSpan(privacyClick, 0, privacyLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val permissionClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mActionListener?.invoke(5)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                val color = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.colorPrimary)
                ds.color = color
                ds.linkColor = color
            }
        }
        permissionLink.setSpan(permissionClick, 0, permissionLink.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        "感谢您使用缘音APP，请在使用前充分阅读并理解".apply {
            // The text is set first so the appends that follow come after it, in this order:
            // intro, first link, the joining word, second link, then the notice.
            findViewById<TextView>(R.id.tv_content).text = this

        }
        findViewById<TextView>(R.id.tv_content).append(agreementLink)
        findViewById<TextView>(R.id.tv_content).append("和")
        findViewById<TextView>(R.id.tv_content).append(privacyLink)
        val desc = "，帮助你了解我们为你提供的服务，及收集、处理个人信息的方式。\n" +
                "点击“同意”按钮代表你已同意前述协议及以下约定。\n" +
                "1.在仅浏览时，我们可能会申请系统设备权限收集国际移动设备识别码，以及收集其他设备信息如网络设备硬件地址(Android如IMEI、MEID、OAID、GAID/AAID、硬件序列号/Serial、ICCID、Android ID、IMSI，iOS如IDFV、IDFA）、设备MAC地址、IP地址)、日志信息，用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n" +
                "2.我们可能会申请位置权限(如GPS、蓝牙和基站、WLAN接入点（如SSID、BSSID）、Wi-Fi列表、设备传感器信息、应用信息)，用于向你推荐你可能感兴趣的用户及相关信息，或帮助你在发布的信息中展示位置或丰富信息推荐维度。\n" +
                "3.我们可能在应用退出后，可能会自启动推送服务，用于向你推送聊天消息以及系统通知。\n" +
                "4.上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。"
        findViewById<TextView>(R.id.tv_content).append(desc)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // codes 3 and 4 would never be sent.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()

        btnTextL = dialogCommonBean?.btnTextL
        btnTextR = dialogCommonBean?.btnTextR
        textLColor = dialogCommonBean?.textLColor
        textRColor = dialogCommonBean?.textRColor
        textAlignType = dialogCommonBean?.textAlignType
        btnLeftIsVisibility = dialogCommonBean?.btnLeftIsVisibility ?: true

        // Each override applies only when it is non-empty.
        if (!(btnTextL.isNullOrEmpty())) {
            findViewById<TextView>(R.id.btn_left).text = btnTextL
        }
        if (!(btnTextR.isNullOrEmpty())) {
            findViewById<SleTextButton>(R.id.btn_right).text = btnTextR
        }
        if (!(textLColor.isNullOrEmpty())) {
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // on a string it cannot parse.
            findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor(textLColor))
        }
        if (!(textRColor.isNullOrEmpty())) {
            findViewById<SleTextButton>(R.id.btn_right).setTextColor(
                Color.parseColor(
                    textRColor
                )
            )
        }

        // Only "left" and "right" change the gravity; null or any other value keeps the layout's
        // gravity.
        when (textAlignType) {
            "left" -> findViewById<TextView>(R.id.tv_content).gravity = Gravity.LEFT
            "right" -> findViewById<TextView>(R.id.tv_content).gravity = Gravity.RIGHT
        }
    }

    override fun setListener() {
        // Both buttons report their code before dismissing, so the listener runs while the dialog
        // is still showing.
        findViewById<TextView>(R.id.btn_left).setOnClickListener {
            mActionListener?.invoke(0)
            dismiss()
        }

        findViewById<SleTextButton>(R.id.btn_right).setOnClickListener {
            mActionListener?.invoke(1)
            dismiss()
        }

    }

    override fun processLogic() {

    }


    override fun show() {
        // Returns without showing if mContext is not a live activity, because a dialog window
        // needs one to attach to.
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }
        super.show()
        // The window attributes are changed after super.show(), so they apply to the window as it
        // is shown.
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager // 获取屏幕宽、高用
        val display = windowManager.defaultDisplay // 获取屏幕宽、高用
        val params = window?.attributes // 获取对话框当前的参数值
        // The width is 88% of the display width: on a screen 1080 pixels wide, 1080 × 0.88 =
        // 950.4, which is truncated to 950.
        params?.width = (display.width * 0.88).toInt() // 宽度设置为屏幕的0.88
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params // 设置生效
        window?.setGravity(Gravity.CENTER)
    }
}
