/*
 * Loads one post into the data LiveData and forwards like and hello actions to the DynamicRequests
 * extensions, which answer through this view model's listener or the event bus.
 */
package com.galnera.application.ui.index1.dynamic

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.DynamicDetailApi
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class DynamicDetailViewModel : BaseViewModel() {

    val data = MutableLiveData<DynamicListBean>()

    fun requestData(id: Int) {
        // A success with null data keeps the post already shown. A failure runs the base handling,
        // then toasts the exception message or a fixed network-error text.
        EasyHttp.post(this).api(DynamicDetailApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<DynamicListBean>>(this) {
                override fun onSucceed(result: HttpBaseData<DynamicListBean>?) {
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    fun dianZan(id: Int) = requestDianZan(id)

    fun giveHelloGift(user_id: String) = requestHelloGift(user_id)
}
