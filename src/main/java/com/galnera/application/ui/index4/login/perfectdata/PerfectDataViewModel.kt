/*
 * Backs the profile completion page: it loads the job and character options once in init, and it
 * submits the profile. The wheel-picker listeners read options to find ids by name, so a pick made
 * before options loads changes nothing. A successful submit stores the returned user, opens
 * MainActivity and closes PerfectDataActivity. Each failure first runs the base onFail and then
 * shows a toast.
 */
package com.galnera.application.ui.index4.login.perfectdata

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.application.ui.main.MainActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class PerfectDataViewModel : BaseViewModel() {

    /** 职业、性格选项，创建时请求一次 */
    val options = MutableLiveData<OptionsApi.Bean>()

    init {
        requestOptions()
    }

    private fun requestOptions(): Unit {
        EasyHttp.post(this).api(OptionsApi())
            .request(object : HttpCallback<HttpBaseData<OptionsApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<OptionsApi.Bean>?) {
                    // A null result or null data returns early and leaves options without a value.
                    val bean = result?.data ?: return
                    options.value = bean
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // If this toast call throws, the catch shows the fixed network text instead.
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })
    }

    /**
     *  提交资料，成功后进入首页
     */
    fun request(
        avatar: String?,
        nickname: String,
        birthday: String?,
        hometown_cityid: String,
        job_id: String?,
        character_id: String?,
        bio: String
    ): Unit {

        EasyHttp.post(this)
            .api(PerfectDataApi().setParameters(avatar, nickname, birthday, hometown_cityid, job_id, character_id, bio))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // A null response returns here, so the user stays on this page and no user is
                    // stored.
                    if (null == result) {
                        return
                    }
                    MyApplication.getInstance().setUser(result?.data)
                    // MainActivity is started before PerfectDataActivity is finished, so the
                    // switch happens in that order.
                    ActivityUtils.startActivity(MainActivity::class.java)
                    ActivityUtils.finishActivity(PerfectDataActivity::class.java)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // If this toast call throws, the catch shows the fixed network text instead.
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }
}
