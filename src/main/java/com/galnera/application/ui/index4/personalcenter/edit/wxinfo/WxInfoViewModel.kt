/*
 * Fetches and clears the user's own WeChat submission. requestMyWxInfoData publishes the reply's
 * data, which may be null, to wxInfoData. requestResetWxInfo reports code 1 to the screen's
 * listener and does not refresh wxInfoData, so showing the cleared state takes another
 * requestMyWxInfoData call.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** My submitted WeChat (null until one is submitted); a reset reports 1. */
class WxInfoViewModel : BaseViewModel() {

    val wxInfoData = MutableLiveData<WxInfoApi.Bean?>()

    fun requestMyWxInfoData() {
        // No to_user_id is set, so the reply describes the signed-in user's own record.
        EasyHttp.post(this).api(WxInfoApi())
            .request(object : HttpCallback<HttpBaseData<WxInfoApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<WxInfoApi.Bean>?) {
                    // Null is passed on as is, so observers see the not-submitted state instead of
                    // keeping an older record.
                    wxInfoData.value = result?.data
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    fun requestResetWxInfo() {
        EasyHttp.post(this).api(ResetWxInfoApi())
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    mOnRequestSucceedListener?.result(1, null)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
