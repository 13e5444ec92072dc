/*
 * Fetches the wallet and publishes it in myWallet. The class is open so that WithdrawalViewModel
 * can inherit both and refresh the balance after a withdrawal.
 */
package com.galnera.application.ui.index4.wallet

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

open class WalletViewModel : BaseViewModel() {

    val myWallet = MutableLiveData<MyWalletApi.Bean>()

    fun requestMyWallet() {
        EasyHttp.post(this).api(MyWalletApi())
            .request(object : HttpCallback<HttpBaseData<MyWalletApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<MyWalletApi.Bean>?) {
                    // A failed or empty load keeps the last wallet and only shows a toast.
                    result?.data?.let { myWallet.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
