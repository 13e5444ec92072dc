/*
 * Holds two LiveData values fed by network calls: the user's gold balance and the current match
 * result. requestMoneyData and requestData only send requests, so observers of moneyData and data
 * see results later, on the main-thread callback.
 */
package com.galnera.application.ui.index0.match

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class MatchViewModel : BaseViewModel() {

    /** 自己的金币余额 */
    val moneyData = MutableLiveData<MatchMoneyApi.Bean>()

    /** 在线人数与本次匹配到的用户 */
    val data = MutableLiveData<MatchApi.Bean>()

    fun requestMoneyData() {
        EasyHttp.post(this).api(MatchMoneyApi())
            .request(object : HttpCallback<HttpBaseData<MatchMoneyApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<MatchMoneyApi.Bean>?) {
                    // A missing body posts nothing, so observers keep the previous balance.
                    result?.data?.let { moneyData.value = it }
                }
            })
    }

    /** type 1 语音、2 视频 */
    fun requestData(type: Int) {
        EasyHttp.post(this).api(MatchApi().setType(type).setPage(1))
            .request(object : HttpCallback<HttpBaseData<MatchApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<MatchApi.Bean>?) {
                    // A missing body posts an empty Bean (count 0, list null). That way observers
                    // still get a value after every success.
                    data.value = result?.data ?: MatchApi.Bean()
                }

                override fun onFail(e: Exception?) {
                    // Runs the base failure handling before showing the server's message, or a
                    // network notice if there is none.
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
