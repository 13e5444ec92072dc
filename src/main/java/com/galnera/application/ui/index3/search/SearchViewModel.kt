/*
 * Sends a user search and reports the outcome only through the inherited
 * mOnRequestSucceedListener, not through LiveData, so a caller must set that listener before
 * calling requestData.
 */
package com.galnera.application.ui.index3.search

import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.kongzue.dialogx.dialogs.PopNotification

/** 搜索用户：找到 → result(1, 用户 id)；找不到 → 提示并 result(0, 原因) */
class SearchViewModel : BaseViewModel() {

    fun requestData(keyword: String) {
        EasyHttp.post(this).api(SearchApi().setParameters(keyword))
            .request(object : HttpCallback<HttpBaseData<SearchApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SearchApi.Bean>?) {
                    // If the reply has no data, code 1 is still reported, with a null id.
                    mOnRequestSucceedListener?.result(1, result?.data?.id)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    PopNotification.show(e?.message ?: "未找到该用户")
                    // Passes the raw message, so when there is none the popup shows the fallback
                    // text while the listener gets null.
                    mOnRequestSucceedListener?.result(0, e?.message)
                }
            })
    }
}
