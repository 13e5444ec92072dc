package com.galnera.mylibrary.utils.pay

import com.google.gson.annotations.SerializedName

/** A WeChat app-pay order as the server signs it. */
class WxPayInfo {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
