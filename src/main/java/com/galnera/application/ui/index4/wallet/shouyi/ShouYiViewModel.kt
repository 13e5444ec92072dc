/*
 * Submits one diamond-to-balance exchange. On success it toasts the server message, or a fixed
 * text if there is none, and posts 1 on zuan_shi_refresh so wallet screens reload. Nothing is
 * handed back to the caller.
 */
package com.galnera.application.ui.index4.wallet.shouyi

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

class ShouYiViewModel : BaseViewModel() {

    /**
     *  兑换成功后通知钱包页刷新钻石与余额
     */
    fun request(id: Int, type: String, custom: String) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(ShouYiExchangeApi().setParameters(id, type, custom))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "兑换成功")
                    // Same channel and signal value as JinBiViewModel, so one subscriber serves
                    // both exchanges.
                    LiveEventBus.get<Any>("zuan_shi_refresh").post(1)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
