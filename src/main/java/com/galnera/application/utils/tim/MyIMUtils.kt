/*
 * Copies the signed-in user's nickname and avatar onto the IM account's own profile, sending null
 * values as empty strings.
 */
package com.galnera.application.utils.tim

import com.galnera.application.MyApplication
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.demo.utils.DemoLog

/** Keeps the IM profile (nickname, avatar) in step with the app's user. */
object MyIMUtils {
    @JvmStatic
    fun updateIMUserInfo() {
        val user = MyApplication.getInstance().storedUser
        val info = V2TIMUserFullInfo()
        info.setNickname(user.nickname ?: "")
        info.faceUrl = user.avatar ?: ""
        // The update runs asynchronously. A failure is only logged with its code and text, and
        // success does nothing.
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
                DemoLog.i("MyIMUtils", "setSelfInfo failed $code $desc")
            }
        })
    }
}
