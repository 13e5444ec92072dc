/*
 * Runs as the confirm action of the diamond dialog, and each invoke sends one exchange of num
 * diamonds. On success it reloads the wallet through the activity's viewModel and posts 1 on
 * "zuan_shi_refresh" so that observers of that key reload too. On failure it only shows a toast.
 */
package com.galnera.application.ui.index4.exchange

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

/** The confirm button of the diamonds-to-balance dialog: exchanges num diamonds, then reloads the balances. */
class ExchangeMoneyDialogCallback(private val activity: ExchangeMoneyActivity, private val num: String) : (Boolean) -> Unit {

    override fun invoke(button: Boolean) {
        EasyHttp.post(activity).api(ExchangeMoneyApi().setParameters(num))
            .request(object : HttpCallback<HttpBaseData<Any>>(activity) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "兑换成功")
                    // Reuses the activity's own viewModel, so the wallet refreshed is the one that
                    // screen shows.
                    activity.viewModel.requestMyWallet()
                    LiveEventBus.get<Any>("zuan_shi_refresh").post(1)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
