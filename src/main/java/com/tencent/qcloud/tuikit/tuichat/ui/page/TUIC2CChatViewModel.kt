/*
 * Backs the one-to-one chat page. getOtherUserInfo loads the other user's profile into userBean.
 * follow and requestUnlockChat post through send, which passes the answer's data to
 * mOnRequestSucceedListener tagged with that action's code. Only send's requests add a failure
 * toast here.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallback

/**
 * The chat page's other user (userBean) and its actions, reported through
 * mOnRequestSucceedListener: 1 after following, 10 after unlocking the chat.
 */
class TUIC2CChatViewModel : BaseViewModel() {

    val userBean = MutableLiveData<UserBean>()

    fun getOtherUserInfo(id: String) {
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // A success without data leaves userBean as it was.
                    result?.data?.let { userBean.value = it }
                }
            })
    }

    /** type 1 follows; the last two arguments are not sent. */
    fun follow(type: Int, id: String, from: String, remark: String) {
        // Any type other than 1 sends no request, and the listener never hears back.
        if (type == 1) send(FollowApi().setUser_id(id), 1)
    }

    fun requestUnlockChat(id: String) {
        send(UnlockChatApi().setParameters(id), 10)
    }

    /**
     * The code lets one listener tell the actions apart: 1 after follow, 10 after unlock. The data
     * is passed untyped and may be null.
     */
    private fun send(api: IRequestApi, code: Int) {
        EasyHttp.post(this).api(api)
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    mOnRequestSucceedListener?.result(code, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /** 用金币解锁与 user_id 的聊天 */
    class UnlockChatApi : IRequestApi {
        override fun getApi(): String = "api/chat/unlock"

        private var user_id: String? = null

        /**
         * Returns this so it chains into EasyHttp's api().
         */
        fun setParameters(user_id: String?): UnlockChatApi {
            this.user_id = user_id
            return this
        }
    }
}
