/*
 * Loads the signed-in user's profile and the support-staff list into two LiveData fields that the
 * screen observes. A successful profile load is written to the app-wide user cache before it is
 * published; a failed one only shows a toast. The support-list request has no failure handler, so
 * a failed load leaves keFuList unchanged.
 */
package com.galnera.application.ui.index4

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.personalcenter.PersonalCenterApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class Index4ViewModel : BaseViewModel() {

    /** 我的资料 */
    val data = MutableLiveData<UserBean>()

    /** 在线客服 */
    val keFuList = MutableLiveData<MutableList<KeFuListApi.Bean>>()

    /**
     *  我的资料，同时刷新本地缓存的用户
     */
    fun requestData() {
        EasyHttp.post(this).api(PersonalCenterApi().setParameters(""))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // A reply without data returns here, so both the cache and the LiveData keep
                    // the previous user.
                    val user = result?.data ?: return
                    MyApplication.getInstance().setUser(user)
                    data.value = user
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  客服列表
     */
    fun requestKeFuList() {
        EasyHttp.post(this).api(KeFuListApi())
            .request(object : HttpCallback<HttpBaseData<MutableList<KeFuListApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<KeFuListApi.Bean>>?) {
                    // A missing list is published as an empty list, so observers never receive
                    // null from a success.
                    keFuList.value = result?.data ?: mutableListOf()
                }
            })
    }
}
