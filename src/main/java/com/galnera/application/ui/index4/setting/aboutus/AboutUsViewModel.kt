package com.galnera.application.ui.index4.setting.aboutus

import com.galnera.mylibrary.base.BaseViewModel

/** 关于我们：页面不请求数据 */
class AboutUsViewModel : BaseViewModel()
