/*
 * Loads the task lists, claims rewards and reads the check-in state, each through one EasyHttp
 * POST bound to this view model. List and reward results go out through the inherited
 * mOnRequestSucceedListener with a code: the list type, or 7 after a reward. The check-in state is
 * published through the qianDaoData LiveData instead. Each failure calls the base onFail, then
 * toasts the exception message, or a fixed network-error text when the message is null.
 */
package com.galnera.application.ui.index4.task

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index4.task.dialog.QianDaoConfigApi
import com.galnera.mylibrary.base.BaseViewModel
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

class TaskViewModel : BaseViewModel() {

    /**
     * Exposed only through getQianDaoData, and set only on a successful load.
     */
    private val qianDaoData = MutableLiveData<QianDaoConfigApi.Bean>()

    fun getQianDaoData() = qianDaoData

    /**
     *  任务列表，结果按 type（1/2）交给页面
     */
    fun requestList(type: Int) {
        EasyHttp.post(this).api(TaskApi().setParameters(type))
            .request(object : HttpCallback<HttpBaseData<MutableList<TaskApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<TaskApi.Bean>>?) {
                    // The requested type is passed back as the code, so one listener can tell list
                    // 1 from list 2. A null body becomes an empty list, which clears the page
                    // instead of keeping stale rows.
                    mOnRequestSucceedListener?.result(type, result?.data ?: ArrayList<TaskApi.Bean>())
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  领取奖励，成功后（7）页面重新拉取两个列表
     */
    fun reward(id: Int) {
        EasyHttp.post(this).api(TaskRewardApi().setParameters(id))
            .request(object : HttpCallback<HttpBaseData<Any>>(this) {
                override fun onSucceed(result: HttpBaseData<Any>?) {
                    ToastUtils.showShort(result?.message ?: "领取成功")
                    // Code 7 cannot clash with the list codes 1 and 2 that requestList reports.
                    // The data passed on may be null.
                    mOnRequestSucceedListener?.result(7, result?.data)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    /**
     *  签到状态（连续天数、今天是否已签）
     */
    fun requestQianDaoData() {
        EasyHttp.post(this).api(QianDaoConfigApi())
            .request(object : HttpCallback<HttpBaseData<QianDaoConfigApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<QianDaoConfigApi.Bean>?) {
                    // A null body leaves the previous value, so observers are never handed null.
                    result?.data?.let { qianDaoData.value = it }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
