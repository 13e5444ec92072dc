/*
 * Reads the user's own profile into userBean and sets the voice or text greeting. post sends
 * GreetApi, toasts the message and reports code 1 or 2 with null data. getMyUserInfo has no
 * failure toast, so a failed load leaves userBean unchanged.
 */
package com.galnera.application.ui.index4.zhaohu

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * 我的招呼（语音 + 文字各一条）：读自己的资料，设置或清空（空串）后回调 1 语音, 2 文字。
 */
class ZhaoHuViewModel : BaseViewModel() {

    val userBean = MutableLiveData<Bean>()

    fun getMyUserInfo() {
        // The profile answer is parsed into this class's Bean, which keeps only greet_voice and
        // greet_chat.
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(""))
            .request(object : HttpCallback<HttpBaseData<Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<Bean>?) {
                    result?.data?.let { userBean.value = it }
                }
            })
    }

    fun setGreetVoice(url: String) = post(GreetApi("voice", url), 1)

    fun setGreetText(text: String) = post(GreetApi("text", text), 2)

    private fun post(api: GreetApi, code: Int) {
        EasyHttp.post(this).api(api).request(object : HttpCallback<HttpBaseData<Any>>(this) {
            override fun onSucceed(result: HttpBaseData<Any>?) {
                ToastUtils.showShort(result?.message ?: "")
                // Always reports null data, so listeners act only on the code.
                mOnRequestSucceedListener?.result(code, null)
            }

            override fun onFail(e: Exception?) {
                super.onFail(e)
                ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
            }
        })
    }

    /**
     * Only the two greeting fields of the profile answer are kept.
     */
    class Bean {
        var greet_voice: String? = null
        var greet_chat: String? = null
    }
}
