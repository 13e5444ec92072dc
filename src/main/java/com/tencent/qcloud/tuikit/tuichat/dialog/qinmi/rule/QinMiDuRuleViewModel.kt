/*
 * Fetches the intimacy rules and hands them to the listener rather than to LiveData. A listener
 * that is null when the answer arrives means the rules are dropped.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** The rules reach the screen through mOnRequestSucceedListener: result(1, QinMiDuRuleApi.Bean). */
class QinMiDuRuleViewModel : BaseViewModel() {

    fun requestList() {
        EasyHttp.post(this).api(QinMiDuRuleApi())
            .request(object : HttpCallback<HttpBaseData<QinMiDuRuleApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<QinMiDuRuleApi.Bean>?) {
                    // A success without data still reaches the listener, as result(1, null).
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
