package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi

import com.galnera.application.ui.index4.setting.aboutus.AboutUsBean
import com.tencent.mmkv.MMKV

/** Keeps the app's settings under the MMKV keys of the same names, as the home tab does. */
object ValueCacheUtils {
    fun putAboutUsInfo(about: AboutUsBean) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("show_wechat_pay", about.show_wechat_pay)
        mmkv.encode("show_alipay", about.show_alipay)
        mmkv.encode("bool_show_unlock_wx_status", about.bool_show_unlock_wx_status)
        mmkv.encode("show_next_level", about.show_next_level)
        mmkv.encode("bool_show_next_level_rule", about.bool_show_next_level_rule)
        mmkv.encode("windows_flag_secure", about.windows_flag_secure)
    }
}
