package com.galnera.application.ui.index4.personalcenter.shouhu

import com.galnera.mylibrary.base.BaseViewModel

/** ShouHuActivity's view model; its list is requested by the screen itself. */
class ShouHuViewModel : BaseViewModel()
