/*
 * Fetches one day's income summary into data for the screen to observe, and shows a toast on
 * failure.
 */
package com.galnera.application.ui.index4.dailydata

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class DailyDataViewModel : BaseViewModel() {

    val data = MutableLiveData<DailyDataApi.Bean>()

    fun requestData(day: String) {
        EasyHttp.post(this).api(DailyDataApi().setParameters(day))
            .request(object : HttpCallback<HttpBaseData<DailyDataApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<DailyDataApi.Bean>?) {
                    // Missing data keeps the previous value: after day A loads, a failed or empty
                    // reply for day B leaves A's figures in data.
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
