/*
 * Sends the gender choice and binds an invite code, each as an EasyHttp post bound to this view
 * model. A successful gender request stores the returned user, opens PerfectDataActivity with the
 * chosen gender in its extras, and closes SelectGenderActivity. requestIntroCode does nothing on
 * success. Each request first runs the base onFail on failure and then shows a toast.
 */
package com.galnera.application.ui.index4.login.selectgender

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.login.perfectdata.PerfectDataActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class SelectGenderViewModel : BaseViewModel() {

    /**
     *  设置性别，成功后进入完善资料页
     */
    fun request(gender: Int): Unit {

        EasyHttp.post(this).api(GenderApi().setParameters(gender))
            .request(object : HttpCallback<HttpBaseData<UserBean>>(this) {
                override fun onSucceed(result: HttpBaseData<UserBean>?) {
                    // A null response returns early, so this screen stays open and no user is
                    // stored.
                    if (null == result) {
                        return
                    }
                    MyApplication.getInstance().setUser(result?.data)
                    ActivityUtils.startActivity(Bundle().apply {
                        // The same gender value that was sent is passed on under the "gender" key.
                        putInt("gender", gender)
                    }, PerfectDataActivity::class.java)
                    // PerfectDataActivity is started before SelectGenderActivity is finished.
                    ActivityUtils.finishActivity(SelectGenderActivity::class.java)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    try {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    } catch (e: Exception) {
                        ToastUtils.showShort("网络异常，请检查网络设置")
                    }
                }
            })

    }

    /**
     *  绑定邀请码，成功时不提示
     */
    fun requestIntroCode(code: String): Unit {

        EasyHttp.post(this).api(IntroCodeApi().setParameters(code))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                // The data is typed Any and ignored, so a successful binding changes nothing and
                // shows nothing.
                override fun onSucceed(result: HttpBaseData<Any>?) {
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
