/*
 * Feeds the settings screen. requestData publishes the account flags to data, and
 * requestVersionData publishes the latest release to versionData. The screen calls each whenever
 * it wants fresh values. A reply without data leaves the LiveData untouched, and failures show a
 * toast.
 */
package com.galnera.application.ui.index4.setting

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class SettingViewModel : BaseViewModel() {
    val data = MutableLiveData<SettingApi.Bean>()
    val versionData = MutableLiveData<VersionApi.Bean>()

    /**
     *  账号设置状态
     */
    fun requestData() {
        EasyHttp.post(this).api(SettingApi())
            .request(object : HttpCallback<HttpBaseData<SettingApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SettingApi.Bean>?) {
                    result?.data?.let { data.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  检查更新
     */
    fun requestVersionData() {
        // Sets dialogAllowedShow before the request; only the update check sets it in this
        // ViewModel.
        dialogAllowedShow = true
        EasyHttp.post(this).api(VersionApi())
            .request(object : HttpCallback<HttpBaseData<VersionApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<VersionApi.Bean>?) {
                    result?.data?.let { versionData.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
