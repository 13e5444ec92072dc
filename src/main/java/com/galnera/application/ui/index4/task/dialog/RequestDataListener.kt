/*
 * Handles the check-in configuration response. On success it stores the Bean on the dialog before
 * touching any views, so SignInListener can still update that Bean later when the dialog has no
 * view.
 */
package com.galnera.application.ui.index4.task.dialog

import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/**
 * Fills the check-in dialog with the loaded configuration: each day's coins, then the signed days.
 */
class RequestDataListener(private val dialog: DialogQianDao) :
    HttpCallback<HttpBaseData<QianDaoConfigApi.Bean>>(null) {

    /**
     * Day cells in order: entry i of the server list is written to golds[i].
     */
    private val golds = intArrayOf(
        R.id.tv_gold_num1, R.id.tv_gold_num2, R.id.tv_gold_num3, R.id.tv_gold_num4,
        R.id.tv_gold_num5, R.id.tv_gold_num6, R.id.tv_gold_num7
    )

    override fun onSucceed(result: HttpBaseData<QianDaoConfigApi.Bean>?) {
        val bean = result?.data ?: return
        dialog.qianDaoBean = bean
        val view = dialog.view ?: return
        // take(7) keeps i within golds' seven entries. A shorter list leaves the remaining cells
        // unchanged.
        bean.list.take(7).forEachIndexed { i, day ->
            view.findViewById<TextView>(golds[i])?.text = "${day.gold}"
        }
        dialog.refreshSignStatus(bean.sign_times, bean.is_sign == 1)
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
