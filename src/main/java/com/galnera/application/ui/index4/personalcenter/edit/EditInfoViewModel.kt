/*
 * Holds my profile and the option lists for the edit screen. requestMyUserInfo always asks for my
 * profile with an empty user_id. Only while options has no value does it also request OptionsApi.
 * Both answers go into LiveData, and null data leaves the old value in place.
 */
package com.galnera.application.ui.index4.personalcenter.edit

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/** My profile and the option lists for EditInfoActivity. */
class EditInfoViewModel : BaseViewModel() {

    val userBean = MutableLiveData<UserBean>()
    val options = MutableLiveData<OptionsApi.Bean>()

    /**
     *  我的资料；选项列表尚未取到时一并请求
     */
    fun requestMyUserInfo() {
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(""))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    result?.data?.let { userBean.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
        // The check runs when the profile request is sent, so a second call before the options
        // arrive sends OptionsApi again. A failed options request leaves the value null, shows no
        // toast, and the next call tries again.
        if (options.value == null) {
            EasyHttp.post(this).api(OptionsApi())
                .request(object : HttpCallback<HttpBaseData<OptionsApi.Bean>>(this) {
                    override fun onSucceed(result: HttpBaseData<OptionsApi.Bean>?) {
                        result?.data?.let { options.value = it }
                    }
                })
        }
    }
}
