/*
 * Shared logic for the two payout-account screens. Constructing the ViewModel fetches the bound
 * account for its type into info at once, and bind submits new details for the same type.
 * Subclasses fix the type and expose info and bind under their own names. A successful bind
 * reaches the base listener as code 1, while failures of either request only raise a toast.
 */
package com.galnera.application.ui.index4.setting.accountsecurity

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 提现账户（支付宝 / 银行卡）：打开即请求已绑定的信息，绑定成功回调 1
 */
open class PayAccountViewModel(private val type: String) : BaseViewModel() {
    protected val info = MutableLiveData<PayAccountApi.Bean?>()

    init {
        // Runs during construction, so the request starts before any observer attaches; LiveData
        // hands the stored value to an observer once one does.
        EasyHttp.post(this).api(PayAccountApi(type))
            .request(object : HttpCallback<HttpBaseData<PayAccountApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<PayAccountApi.Bean>?) {
                    // Null data is stored too, so observers must accept null when nothing is
                    // bound.
                    info.value = result?.data
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    protected fun bind(id: String?, name: String, number: String, bankName: String) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(PayAccountBindApi(type, id, name, number, bankName))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "绑定成功")
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
