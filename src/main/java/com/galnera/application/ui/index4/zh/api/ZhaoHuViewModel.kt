/*
 * Every greeting change goes through post. It sends the given API with dialogAllowedShow set,
 * toasts the server message, and reports the fixed code together with the returned data.
 */
package com.galnera.application.ui.index4.zh.api

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallback

/**
 * 招呼的增删与默认设置；成功时回调 1 新增, 2 删除, 3 设为默认
 */
class ZhaoHuViewModel : BaseViewModel() {

    /**
     * name and seconds become the title and duration, and type 1 marks a voice greeting.
     */
    fun addVoice(name: String, url: String, seconds: String) = post(ZhaoHuAddApi(url, 1, name, seconds), 1)

    fun addAlbum(url: String) = post(ZhaoHuAddApi(url, 2), 1)

    fun del(id: Int) = post(ZhaoHuDelApi(id.toString()), 2)

    /**
     * Album deletion uses the same delete request and code 2 as del.
     */
    fun deleteAlbum(id: Int) = del(id)

    fun setDefault(id: Int) = post(ZhaoHuDefaultApi(id.toString()), 3)

    private fun post(api: IRequestApi, code: Int) {
        dialogAllowedShow = true
        EasyHttp.post(this).api(api).request(object : HttpCallback<HttpBaseData<Any>>(this) {
            override fun onSucceed(result: HttpBaseData<Any>?) {
                // A null message shows an empty toast text.
                ToastUtils.showShort(result?.message ?: "")
                mOnRequestSucceedListener?.result(code, result?.data)
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
            }
        })
    }
}
