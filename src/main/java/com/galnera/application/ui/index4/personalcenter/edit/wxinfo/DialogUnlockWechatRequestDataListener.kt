package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.OnHttpListener

/**
 * Fills DialogUnlockWechat from the other user's WeChat answer: locked while the intimacy is too
 * low; wx_empty when they gave no WeChat, in which case the button only closes.
 */
class DialogUnlockWechatRequestDataListener(private val dialog: DialogUnlockWechat) :
    OnHttpListener<HttpBaseData<WxInfoApi.Bean>> {

    override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
        val bean = result?.data
        dialog.bean = bean
        dialog.locked = bean?.locked == 1
        dialog.wx_empty = !dialog.locked && bean?.wx_no.isNullOrEmpty() && bean?.wx_qrcode.isNullOrEmpty()
        val view = dialog.view ?: return
        if (dialog.wx_empty) {
            view.findViewById<TextView>(R.id.tv_content)?.text = "对方还没有填写微信"
            view.findViewById<SleTextButton>(R.id.tv_ok)?.text = "知道了"
        }
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
