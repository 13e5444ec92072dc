/*
 * Loads the gift list with the balance, and sends gifts. Both calls are EasyHttp posts bound to
 * this view model. requestGiftList publishes into giftData, while sendGift reports through the
 * base class's result listener with code 1. A failure in either call first runs the base
 * callback's onFail, then shows the error message as a toast, or a fixed network text when the
 * message is null.
 */
package com.galnera.application.ui.index4.gift

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class GiftViewModel : BaseViewModel() {

    /** 礼物列表和余额 */
    val giftData = MutableLiveData<GiftListApi.Bean>()

    fun requestGiftList() {
        EasyHttp.post(this).api(GiftListApi())
            .request(object : HttpCallback<HttpBaseData<GiftListApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<GiftListApi.Bean>?) {
                    // A null response or null data leaves giftData unchanged, so observers keep
                    // the previous list and balance.
                    result?.data?.let { giftData.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /** 送礼成功后 result(1, SendGiftApi.Bean) */
    fun sendGift(to_user_id: String, gift_id: Int, num: Int, type: Int, dt_id: String?) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(SendGiftApi().setParameters(to_user_id, gift_id, num, type, dt_id))
            .request(object : HttpCallback<HttpBaseData<SendGiftApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SendGiftApi.Bean>?) {
                    // Missing data is replaced by an empty Bean whose gold is 0, so the listener
                    // always receives a non-null value.
                    mOnRequestSucceedListener?.result(1, result?.data ?: SendGiftApi.Bean())
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
