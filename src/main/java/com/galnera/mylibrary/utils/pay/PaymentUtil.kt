package com.galnera.mylibrary.utils.pay

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/** Hands a server-signed order to the payment provider's SDK. */
object PaymentUtil {

    /**
     * Alipay: payV2 blocks until the provider answers, so it runs off the main thread;
     * resultStatus 9000 is a paid order, anything else is unpaid.
     */
    fun payAlipay(context: Context, orderInfo: String?) {
        val activity = context as? Activity
        if (activity == null || orderInfo.isNullOrEmpty()) {
            ToastUtils.showShort("支付失败")
            return
        }
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<String>() {
            override fun doInBackground(): String =
                try {
                    PayTask(activity).payV2(orderInfo, true)["resultStatus"] ?: ""
                } catch (e: Throwable) {
                    ""
                }

            override fun onSuccess(status: String?) {
                ToastUtils.showShort(if (status == "9000") "支付成功" else "支付未完成")
            }
        })
    }

    /** WeChat: sends the pay request to the WeChat app, which answers in its own activity. */
    fun payWxPayment(api: IWXAPI, info: WxPayInfo?) {
        if (info == null) {
            ToastUtils.showShort("支付失败")
            return
        }
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("微信未安装")
            return
        }
        val req = PayReq().apply {
            appId = info.appid
            partnerId = info.partnerid
            prepayId = info.prepayid
            packageValue = info.packageValue
            nonceStr = info.noncestr
            timeStamp = info.timestamp
            sign = info.sign
        }
        if (!api.sendReq(req)) ToastUtils.showShort("支付未完成")
    }
}
