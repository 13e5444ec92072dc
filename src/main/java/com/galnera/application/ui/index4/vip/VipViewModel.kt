/*
 * Loads VIP plans into vipItems and places VIP orders. requestPay maps the pay code to a pay_type
 * string and posts VipPayApi. It then hands the parsed RechargeApi.Bean, together with this view
 * model, to the shared payResult function, so the payment step runs as it does for recharges.
 */
package com.galnera.application.ui.index4.vip

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.mymoney.RechargeApi
import com.galnera.application.ui.index4.mymoney.payResult
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class VipViewModel : BaseViewModel() {

    val vipItems = MutableLiveData<VipListApi.Bean>()

    fun requestVipList() {
        EasyHttp.post(this).api(VipListApi())
            .request(object : HttpCallback<HttpBaseData<VipListApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<VipListApi.Bean>?) {
                    // A null body keeps the previous plans in vipItems.
                    result?.data?.let { vipItems.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  开通会员：payCode 1 支付宝，2 微信；结果 1 支付宝订单串，2 支付页地址
     */
    fun requestPay(rc_id: Int, payCode: Int, type: Int, user_id: String) {
        // Any payCode other than 1 selects "wechat": 2 gives "wechat", and so would 0 or 3.
        val payType = if (payCode == 1) "alipay" else "wechat"
        EasyHttp.post(this).api(VipPayApi().setParameters(rc_id, payType, type, user_id))
            .request(object : HttpCallback<HttpBaseData<RechargeApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<RechargeApi.Bean>?) {
                    // The data may be null here, and payResult receives it as is.
                    payResult(this@VipViewModel, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
