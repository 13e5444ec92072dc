/*
 * Loads the balance screen's data into LiveData and places recharge orders. requestData asks for
 * the KeFuListApi list while keFuList has no value, then fetches MyMoneyApi into data. request
 * sends RechargeApi and hands the answer to payResult, which reports to mOnRequestSucceedListener
 * with code 1, 2 or -1. requestPayData only turns payCode into a pay_type and calls request.
 */
package com.galnera.application.ui.index4.mymoney

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.KeFuListApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class MyMoneyViewModel : BaseViewModel() {

    private val data = MutableLiveData<MyMoneyApi.Bean>()
    private val keFuList = MutableLiveData<MutableList<KeFuListApi.Bean>>()

    fun getData() = data

    fun getKeFuList() = keFuList

    /**
     *  余额与充值套餐；客服列表随第一次请求取回
     */
    fun requestData() {
        // keFuList stays null while its first request is in flight and after that request fails.
        // Either way, the next requestData asks for it again. Once it is set, even to an empty
        // list, it is not requested again.
        if (keFuList.value == null) requestKeFuList()
        EasyHttp.post(this).api(MyMoneyApi())
            .request(object : HttpCallback<HttpBaseData<MyMoneyApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<MyMoneyApi.Bean>?) {
                    // Null data leaves the previous value in place, so observers are not told.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    fun requestKeFuList() {
        EasyHttp.post(this).api(KeFuListApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<KeFuListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<KeFuListApi.Bean>>?) {
                    // A missing list is stored as an empty one, which stops requestData from
                    // asking for it again.
                    keFuList.value = result?.data ?: ArrayList()
                }
            })
    }

    /**
     *  充值下单：1 支付宝订单串，2 支付页地址，-1 失败
     */
    fun request(id: Int, pay_type: String, custom: String) {
        EasyHttp.post(this).api(RechargeApi().setParameters(id, pay_type, custom))
            .request(object : HttpCallback<HttpBaseData<RechargeApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<RechargeApi.Bean>?) {
                    payResult(this@MyMoneyViewModel, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    // -1 marks a network failure here. payResult uses the same code when the
                    // answer has neither an order string nor a url.
                    mOnRequestSucceedListener?.result(-1, null)
                }
            })
    }

    /**
     *  聊天充值下单：payCode 1 支付宝，2 微信；type、user_id 为下单场景
     */
    fun requestPayData(type: Int, rc_id: Int, custom: String, user_id: String, payCode: String) {
        // payCode "1" gives alipay, and any other value gives wechat.
        request(rc_id, if (payCode == "1") "alipay" else "wechat", custom)
    }
}

/** Hands a server order on: 1 with the Alipay order string, else 2 with the pay page, else -1. */
fun payResult(vm: BaseViewModel, order: RechargeApi.Bean?) {
    when {
        // order_info wins when both fields are set. A null order fails both checks and ends in the
        // -1 branch.
        !order?.order_info.isNullOrEmpty() -> vm.mOnRequestSucceedListener?.result(1, order?.order_info)
        !order?.url.isNullOrEmpty() -> vm.mOnRequestSucceedListener?.result(2, order?.url)
        else -> {
            ToastUtils.showShort("下单失败")
            vm.mOnRequestSucceedListener?.result(-1, null)
        }
    }
}
