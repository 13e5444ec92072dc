/*
 * Loads the gift headline into items for the recommended page and offers the shared hello-gift
 * call. RequestConfigListener calls requestList(1) once the app config has arrived.
 */
package com.galnera.application.ui.index0.recommend

import androidx.lifecycle.MutableLiveData
import com.galnera.application.ui.index0.giveHelloGiftTo
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class RecommendViewModel : BaseViewModel() {

    /** 礼物头条（谁送了什么礼物），推荐页顶部轮播 */
    val items = MutableLiveData<MutableList<GiftHeadLineApi.Bean>>()

    fun requestList(page: Int) {
        EasyHttp.post(this).api(GiftHeadLineApi().setParameters(page))
            .request(object : HttpCallback<HttpBaseData<MutableList<GiftHeadLineApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<GiftHeadLineApi.Bean>>?) {
                    // A missing body posts an empty list, so the headline clears instead of
                    // keeping old entries.
                    items.value = result?.data ?: mutableListOf()
                }
            })
    }

    fun giveHelloGift(userId: String) = giveHelloGiftTo(userId)
}
