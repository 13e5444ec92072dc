/*
 * Loads the profile options once, when the ViewModel is constructed, and publishes them through
 * options for the hobby screen to observe.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** The hobby groups (options.enum_hobby) for EditHobbyActivity, asked for as soon as the ViewModel is made. */
class EditHobbyViewModel : BaseViewModel() {

    val options = MutableLiveData<OptionsApi.Bean>()

    init {
        EasyHttp.post(this).api(OptionsApi())
            .request(object : HttpCallback<HttpBaseData<OptionsApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<OptionsApi.Bean>?) {
                    // A reply without data leaves options unset, so observers receive nothing
                    // rather than null.
                    result?.data?.let { options.value = it }
                }

                override fun onFail(e: Exception?) {
                    // super.onFail runs before the toast, so the base callback handling is kept.
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
