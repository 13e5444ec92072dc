package com.galnera.application.ui.main

/** The signed-in user as the server sends it. gender: 1 man, 0 woman, -1 not chosen yet. */
class UserBean {
    var id: String? = null
    var mobile: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var gender = -1
    var token: String? = null
    var setpassword = 0
    var introcode: String? = null
}
