/*
 * Drives the exchange screen on top of WalletViewModel, whose requestMyWallet reloads the balances
 * after a conversion. requestList loads the tiers into items and, while keFuList is still null,
 * the support list as well. requestConfig stores the diamond rate as text, and request converts
 * balance to gold. Tier and conversion failures show a toast; support-list and config failures are
 * silent and keep the old values.
 */
package com.galnera.application.ui.index4.exchange

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.KeFuListApi
import com.galnera.application.ui.index4.wallet.WalletViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

class ExchangeViewModel : WalletViewModel() {

    val items = MutableLiveData<MutableList<ExchangeListApi.Bean>>()
    val keFuList = MutableLiveData<MutableList<KeFuListApi.Bean>>()
    /** 每颗钻石可兑的元，requestConfig 取回 */
    var jewel_to_money = "0"

    fun requestList() {
        // keFuList stays null until a success. If the first load fails, the next requestList tries
        // again; once it has loaded, it is never requested again.
        if (keFuList.value == null) requestKeFuList()
        EasyHttp.post(this).api(ExchangeListApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<ExchangeListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<ExchangeListApi.Bean>>?) {
                    // A missing tier list is published as empty, so observers never get null from
                    // a success.
                    items.value = result?.data ?: ArrayList()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     * Has no failure handler, so a failure leaves keFuList null for the retry in requestList.
     */
    private fun requestKeFuList() {
        EasyHttp.post(this).api(KeFuListApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<KeFuListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<KeFuListApi.Bean>>?) {
                    keFuList.value = result?.data ?: ArrayList()
                }
            })
    }

    fun requestConfig() {
        EasyHttp.post(this).api(ExchangeConfigApi())
            .request(object : HttpCallback<HttpBaseData<ExchangeConfigApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<ExchangeConfigApi.Bean>?) {
                    // A missing rate falls back to "0", the same as the starting value, so code
                    // reading the rate before or after a failed reply sees "0".
                    jewel_to_money = result?.data?.jewel_to_money ?: "0"
                }
            })
    }

    /**
     *  余额兑换金币，成功后刷新余额
     */
    fun request(id: Int, custom: String) {
        // Set only for the conversion, not for the list, support or config loads.
        dialogAllowedShow = true
        EasyHttp.post(this).api(ExchangeApi().setParameters(id, custom))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "兑换成功")
                    // Reloads the wallet, then posts 1 on the bus key so other observers reload,
                    // as the diamond dialog does.
                    requestMyWallet()
                    LiveEventBus.get<Any>("zuan_shi_refresh").post(1)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
