package com.galnera.application.ui.index3.notify

import com.galnera.mylibrary.base.BaseViewModel

/** 系统通知页的 ViewModel（列表由页面自己请求） */
class NotifyViewModel : BaseViewModel()
