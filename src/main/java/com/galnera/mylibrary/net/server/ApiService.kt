/*
 * Supplies server addresses; the storage base and web page URL are recomputed from MMKV on every
 * read, so stored changes take effect without rebuilding this object.
 */
package com.galnera.mylibrary.net.server

import com.tencent.mmkv.MMKV

class ApiService {
    val SERVER_URL = "https://app.chat-service.example/"
    val KE_FU_URL = "https://kefu.chat-service.example/kefu/"
    // A stored "cos_url" points the cloud file store elsewhere; the constant is the default.
    val COS_SERVER_URL: String get() = MMKV.defaultMMKV().decodeString("cos_url", null) ?: "https://cos.chat-storage.example/"

    /**
     * A non-empty stored back_url replaces SERVER_URL as the base, and exactly one slash joins it
     * to the page path.
     */
    val webPage: String get() {
        var pUrl = MMKV.defaultMMKV().decodeString("back_url", "")
        if (pUrl.isNullOrEmpty()) {
            return "$SERVER_URL" + "" + "index/index/basedata"
        }
        if (pUrl.endsWith("/")) {
            pUrl = "$pUrl" + "" + "index/index/basedata"
        } else {
            pUrl = "$pUrl" + "/" + "index/index/basedata"
        }
        return "$pUrl"
    }

}
