/*
 * Submits the real-person photo address. On success it shows the server's message and reports code
 * 3 through the inherited listener; a failure only shows a toast, so the listener never hears
 * about it.
 */
package com.galnera.application.ui.index4.authenticationcenter.realperson

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 真人认证：提交成功（进入审核）回调 3
 */
class RealPersonViewModel : BaseViewModel() {

    fun requestImage(url: String) {
        // Turned on before the submit, as in the other submit requests.
        dialogAllowedShow = true
        EasyHttp.post(this).api(RealPersonApi(url))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "已提交，等待审核")
                    mOnRequestSucceedListener?.result(3, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
