/*
 * Copies each listed flag of the app config into the default MMKV under a key of the same name.
 * Then, if the fragment is still attached, it asks the fragment's view model for page 1 of the
 * gift headline.
 */
package com.galnera.application.ui.index0.recommend

import com.galnera.application.ui.index4.setting.aboutus.AboutUsBean
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback
import com.tencent.mmkv.MMKV

/**
 * 应用配置：每项存到同名的 MMKV 键，然后刷新礼物头条
 */
class RequestConfigListener(private val fragment: RecommendFragment) :
    HttpCallback<HttpBaseData<AboutUsBean>>(fragment) {

    override fun onSucceed(result: HttpBaseData<AboutUsBean>?) {
        result?.data?.let {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode("show_wechat_pay", it.show_wechat_pay)
            mmkv.encode("show_alipay", it.show_alipay)
            mmkv.encode("bool_show_unlock_wx_status", it.bool_show_unlock_wx_status)
            mmkv.encode("show_next_level", it.show_next_level)
            mmkv.encode("bool_show_next_level_rule", it.bool_show_next_level_rule)
            mmkv.encode("windows_flag_secure", it.windows_flag_secure)
        }
        // The headline loads even when the config body is missing. Only a detached fragment skips
        // it.
        if (fragment.isAdded) {
            fragment.viewModel.requestList(1)
        }
    }
}
