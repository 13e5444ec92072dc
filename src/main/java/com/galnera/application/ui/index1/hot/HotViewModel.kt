/*
 * Fills the hot page's header from two independent requests started in init, so either LiveData
 * may update first and neither request waits for the other.
 */
package com.galnera.application.ui.index1.hot

import androidx.lifecycle.MutableLiveData
import com.galnera.application.ui.index0.api.BannerApi
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.application.ui.index1.dynamic.requestDianZan
import com.galnera.application.ui.index1.dynamic.requestHelloGift
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** 热门页：顶部热门话题与轮播图（创建时加载），点赞、打招呼 */
class HotViewModel : BaseViewModel() {

    val hotTopicList = MutableLiveData<MutableList<HotTopicApi.Bean>>()
    val bannerList = MutableLiveData<MutableList<BannerApi.Bean>>()

    init {
        // Only the first page of topics is fetched. A success with null data still posts an empty
        // list so observers can clear the header, while a failure leaves the LiveData unset.
        EasyHttp.post(this).api(HotTopicApi().setParameters(1))
            .request(object : HttpCallback<HttpBaseData<MutableList<HotTopicApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<HotTopicApi.Bean>>?) {
                    hotTopicList.value = result?.data ?: mutableListOf()
                }
            })
        // BannerApi is sent without parameters and follows the same empty-list rule on null data.
        EasyHttp.post(this).api(BannerApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<BannerApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<BannerApi.Bean>>?) {
                    bannerList.value = result?.data ?: mutableListOf()
                }
            })
    }

    fun dianZan(id: Int) = requestDianZan(id)

    fun giveHelloGift(user_id: String) = requestHelloGift(user_id)
}
