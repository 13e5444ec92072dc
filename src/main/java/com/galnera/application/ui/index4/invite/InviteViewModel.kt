/*
 * Feeds the invite screen with three LiveData values, each filled by its own EasyHttp post started
 * in init. The three requests are independent, so they can finish in any order and each LiveData
 * updates on its own. userBean first takes the stored user, if there is one, and the
 * personal-center response then overwrites it.
 */
package com.galnera.application.ui.index4.invite

import androidx.lifecycle.MutableLiveData
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.index4.setting.SettingApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 * The invite screen only observes, so everything it shows (own invite code, rebate rates,
 * invite statistics) is requested as soon as the ViewModel is made.
 */
class InviteViewModel : BaseViewModel() {

    val userBean = MutableLiveData<UserBean>()
    val settingBean = MutableLiveData<SettingApi.Bean>()
    val inviteBean = MutableLiveData<InviteApi.Bean>()

    init {
        // Seeding from the stored user lets observers get user data before any network answer
        // arrives.
        MyApplication.getInstance().storedUser?.let { userBean.value = it }
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(""))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // Null data keeps whatever userBean already holds. None of these three
                    // callbacks overrides onFail, so failures get only the base callback's
                    // handling.
                    result?.data?.let { userBean.value = it }
                }
            })
        EasyHttp.post(this).api(SettingApi())
            .request(object : HttpCallback<HttpBaseData<SettingApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<SettingApi.Bean>?) {
                    result?.data?.let { settingBean.value = it }
                }
            })
        EasyHttp.post(this).api(InviteApi())
            .request(object : HttpCallback<HttpBaseData<InviteApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<InviteApi.Bean>?) {
                    result?.data?.let { inviteBean.value = it }
                }
            })
    }
}
