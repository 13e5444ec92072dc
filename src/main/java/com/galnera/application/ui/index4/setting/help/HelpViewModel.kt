/*
 * Loads the online customer service list into keFuList on request; observers always receive a
 * list, never null, whether the call succeeds or fails.
 */
package com.galnera.application.ui.index4.setting.help

import androidx.lifecycle.MutableLiveData
import com.galnera.application.ui.index4.KeFuListApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class HelpViewModel : BaseViewModel() {
    val keFuList = MutableLiveData<List<KeFuListApi.Bean>>()

    /**
     *  在线客服列表（失败时为空列表）
     */
    fun requestKeFuList() {
        EasyHttp.post(this).api(KeFuListApi())
            .request(object : HttpCallback<HttpBaseData<List<KeFuListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<List<KeFuListApi.Bean>>?) {
                    keFuList.value = result?.data ?: listOf()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // Failure posts an empty list so the screen can treat it as no agents instead
                    // of waiting for data.
                    keFuList.value = listOf()
                }
            })
    }
}
