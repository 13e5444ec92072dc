/*
 * Keeps the current user's profile in a LiveData for the visitors page, filled by requestData, and
 * passes hello gifts to the shared giveHelloGiftTo helper.
 */
package com.galnera.application.ui.index0.viewme

import androidx.lifecycle.MutableLiveData
import com.galnera.application.ui.index0.giveHelloGiftTo
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class ViewMeViewModel : BaseViewModel() {

    /** 当前用户的资料（is_vip 决定能否查看来访者） */
    private val data = MutableLiveData<UserBean>()

    fun getData(): MutableLiveData<UserBean> = data

    fun requestData() {
        // On success, a null result or null data leaves data untouched, so observers keep the last
        // profile. Failures get only the HttpCallback base handling.
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(null))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    result?.data?.let { data.value = it }
                }
            })
    }

    fun giveHelloGift(userId: String) = giveHelloGiftTo(userId)
}
