package com.galnera.application.ui.index4.setting.aboutus

/** The app's settings as AboutUsApi answers them; the app keeps each under the MMKV key of the same name. */
class AboutUsBean {
    var show_wechat_pay = false
    var show_alipay = false
    var bool_show_unlock_wx_status = false
    var show_next_level = false
    var bool_show_next_level_rule = false
    var windows_flag_secure = true
}
