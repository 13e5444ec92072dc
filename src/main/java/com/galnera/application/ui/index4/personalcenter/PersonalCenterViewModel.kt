/*
 * Loads a profile into userBean and sends the profile actions through one shared send helper.
 * getMyUserInfo is getOtherUserInfo with an empty id. follow, giveHelloGift and becomeShouHu only
 * choose an IRequestApi and a result code. Posting the request, reporting success and showing the
 * failure toast are all left to send.
 */
package com.galnera.application.ui.index4.personalcenter

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.api.BecomeShouHuApi
import com.galnera.application.ui.index4.personalcenter.api.CancelFollowApi
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.application.ui.index0.api.HelloGiftApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.HttpCallback

/**
 * Profile data for PersonalCenterActivity. Actions report to the screen through
 * mOnRequestSucceedListener: 1 after follow/unfollow or becoming a guard, 66 with the greeting
 * gift's SVGA address.
 */
class PersonalCenterViewModel : BaseViewModel() {

    val userBean = MutableLiveData<UserBean>()

    fun getMyUserInfo() {
        // PersonalCenterApi reads an empty user_id as a request for my own profile.
        getOtherUserInfo("")
    }

    fun getOtherUserInfo(id: String) {
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // Null data leaves userBean unchanged, so observers keep the last profile.
                    result?.data?.let { userBean.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     * type 1 follows, 2 unfollows; the last two arguments are not sent.
     */
    fun follow(type: Int, id: String, from: String, remark: String) {
        // Any type other than 1 unfollows, so both 0 and 2 send CancelFollowApi.
        val api: IRequestApi = if (type == 1) FollowApi().setUser_id(id) else CancelFollowApi().setParameters(id)
        send(api, 1)
    }

    fun giveHelloGift(id: String) {
        send(HelloGiftApi().setParameters(id), 66)
    }

    fun becomeShouHu(id: String) {
        send(BecomeShouHuApi().setParameters(id), 1)
    }

    /**
     * The listener hears only about successes; it gets the code and the answer's data unparsed. A
     * failure only shows a toast.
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
}
