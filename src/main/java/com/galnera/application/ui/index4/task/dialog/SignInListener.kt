package com.galnera.application.ui.index4.task.dialog

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/**
 * After a successful sign-in: marks the new count in the grid, reports 1 with the coins won and
 * closes the dialog.
 */
class SignInListener(private val dialog: DialogQianDao) : HttpCallback<HttpBaseData<QianDaoApi.Bean>>(null) {

    override fun onSucceed(result: HttpBaseData<QianDaoApi.Bean>?) {
        val bean = result?.data ?: return
        dialog.qianDaoBean?.let {
            it.sign_times = bean.sign_times
            it.is_sign = 1
        }
        dialog.refreshSignStatus(bean.sign_times, true)
        dialog.mOnRequestSucceedListener?.result(1, bean.gold)
        dialog.dismissAllowingStateLoss()
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
