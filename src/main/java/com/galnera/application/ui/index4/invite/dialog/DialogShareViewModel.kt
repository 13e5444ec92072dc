/*
 * Requests the poster list once in init and publishes it through items. A failed request shows a
 * toast and leaves items without a value.
 */
package com.galnera.application.ui.index4.invite.dialog

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** The share sheet only observes items, so the posters are requested when it is made. */
class DialogShareViewModel : BaseViewModel() {

    val items = MutableLiveData<MutableList<String>>()

    init {
        EasyHttp.post(this).api(DialogShareApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<String>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<String>>?) {
                    // Null data becomes an empty list, so observers still receive a value when the
                    // server sends no posters.
                    items.value = result?.data ?: ArrayList()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
