/*
 * Drives the withdrawal screen on top of WalletViewModel. It loads the tiers into items and the
 * payout-account settings into settingBean, and it submits withdrawals. A successful withdrawal
 * reloads the inherited myWallet, posts on zuan_shi_refresh for other screens and reports code 1
 * through mOnRequestSucceedListener, in that order.
 */
package com.galnera.application.ui.index4.withdrawal

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.setting.SettingApi
import com.galnera.application.ui.index4.wallet.WalletViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus

class WithdrawalViewModel : WalletViewModel() {

    val items = MutableLiveData<WithdrawalListApi.Bean>()
    /** alipay / bank = 1 when that payout account is bound */
    val settingBean = MutableLiveData<SettingApi.Bean>()

    fun requestList() {
        EasyHttp.post(this).api(WithdrawalListApi())
            .request(object : HttpCallback<HttpBaseData<WithdrawalListApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<WithdrawalListApi.Bean>?) {
                    result?.data?.let { items.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     * This request has no onFail override, so a failed settings load shows no toast from this
     * class and settingBean keeps its old value.
     */
    fun requestSettingBean() {
        EasyHttp.post(this).api(SettingApi())
            .request(object : HttpCallback<HttpBaseData<SettingApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SettingApi.Bean>?) {
                    result?.data?.let { settingBean.value = it }
                }
            })
    }

    /**
     *  申请提现，成功后刷新余额
     */
    fun request(id: Int, type: String, custom: String) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(WithdrawalApi().setParameters(id, type, custom))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "提现申请已提交")
                    // Starts a fresh wallet request, because the withdrawal answer itself is not
                    // read for amounts.
                    requestMyWallet()
                    LiveEventBus.get<Any>("zuan_shi_refresh").post(1)
                    // Runs after the refreshes have been started, so the listener may fire while
                    // the new wallet request is still in flight.
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
