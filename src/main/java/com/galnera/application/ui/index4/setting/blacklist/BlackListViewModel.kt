/*
 * Adds a user to the blacklist or removes one through BlackApi; success shows the server message
 * and reports code 1 so the screen can update, while failure only raises a toast.
 */
package com.galnera.application.ui.index4.setting.blacklist

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.api.BlackApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class BlackListViewModel : BaseViewModel() {

    /**
     *  拉黑（1）或移出黑名单（0），成功回调 1
     */
    fun black(type: Int, id: String) {
        EasyHttp.post(this).api(BlackApi().setParameters(type, id))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // A missing message shows an empty toast rather than a fixed text.
                    ToastUtils.showShort(result?.message ?: "")
                    // The response data is forwarded unchanged and may be null.
                    mOnRequestSucceedListener?.result(1, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
