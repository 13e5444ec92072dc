/*
 * Handles the reply to accepting the invitation. It passes whether the call is free, plus the user
 * id, to the dialog's action listener and then dismisses the dialog. A failure only shows a toast
 * and leaves the dialog open.
 */
package com.galnera.application.ui.index0.dialog.invite

import com.blankj.utilcode.util.ToastUtils
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/**
 * 接受邀请：把是否免费和对方 id 交给调用方，关闭对话框
 */
class DialogHomeInviteRequestListener(private val dialog: DialogHomeInvite, private val id: String) :
    HttpCallback<HttpBaseData<HomeVideoFreeApi.Bean>>(null) {

    override fun onSucceed(result: HttpBaseData<HomeVideoFreeApi.Bean>?) {
        dialog.mActionListener(result?.data?.has_free == 1, id)
        dialog.dismiss()
    }

    override fun onFail(e: Exception?) {
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
