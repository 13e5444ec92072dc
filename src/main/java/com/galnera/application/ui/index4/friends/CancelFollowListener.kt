/*
 * Handles the reply to an unfollow made from a list fragment. The server's message is shown as a
 * toast and the fragment's srl is told to autoRefresh, so the rows reload with their new follow
 * state. The reply is parsed straight into FollowApi.Bean, without an HttpBaseData wrapper.
 */
package com.galnera.application.ui.index4.friends

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.mylibrary.base.BaseFragment
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 取消关注结果：提示服务器的话并重新加载列表，行上的按钮随之更新
 */
class CancelFollowListener(private val fragment: BaseFragment) : HttpCallback<FollowApi.Bean>(fragment) {

    override fun onSucceed(result: FollowApi.Bean?) {
        ToastUtils.showShort(result?.message)
        // If the fragment no longer has a view, view is null and nothing is refreshed.
        fragment.view?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
