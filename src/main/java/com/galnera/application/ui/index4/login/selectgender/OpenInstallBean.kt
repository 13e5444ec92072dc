package com.galnera.application.ui.index4.login.selectgender

/** Custom data of an attribution link: the inviter's code. */
class OpenInstallBean {
    var code: String? = null
}
