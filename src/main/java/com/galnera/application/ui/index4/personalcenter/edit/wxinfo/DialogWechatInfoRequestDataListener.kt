/*
 * Fills DialogWechatInfo from the WeChat info reply. The bean is stored on the dialog first; then
 * the account text, the two buttons' visibility and the QR image are set.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.utils.ImageLoader
import com.hjq.http.listener.OnHttpListener

/** Shows the unlocked WeChat account and QR code in DialogWechatInfo. */
class DialogWechatInfoRequestDataListener(private val dialog: DialogWechatInfo) :
    OnHttpListener<HttpBaseData<WxInfoApi.Bean>> {

    override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
        val bean = result?.data
        dialog.bean = bean
        // When the dialog has no view, the bean is still kept on the dialog but nothing is drawn.
        val view = dialog.view ?: return
        view.findViewById<TextView>(R.id.tv_wx_account).text = bean?.wx_no.orEmpty()
        // tv_ok is shown only when there is an account and tv_download only when there is a QR
        // code URL. For example, a reply with only a QR code shows tv_download alone.
        view.findViewById<SleTextButton>(R.id.tv_ok).visibility =
            if (bean?.wx_no.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<SleTextButton>(R.id.tv_download).visibility =
            if (bean?.wx_qrcode.isNullOrEmpty()) View.GONE else View.VISIBLE
        ImageLoader.loadImage(dialog.mContext, view.findViewById<ImageView>(R.id.iv_wx_pic), bean?.wx_qrcode)
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
