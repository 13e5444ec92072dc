/*
 * Sends a like for one post through DianZanApi. On success it reports code 1 with no data to
 * mOnRequestSucceedListener. A failure only shows the server message or the network fallback text,
 * and reports nothing to the listener.
 */
package com.galnera.application.ui.index4.mydynamic

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index1.api.DianZanApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** Likes on a post list; reports 1 so the list reloads with the new like state. */
class MyDynamicViewModel : BaseViewModel() {

    fun dianZan(id: Int) {
        EasyHttp.post(this).api(DianZanApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    // The answer's data is dropped; only the code 1 reaches the listener.
                    mOnRequestSucceedListener?.result(1, null)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
