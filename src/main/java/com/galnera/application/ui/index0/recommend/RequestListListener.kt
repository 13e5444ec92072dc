/*
 * Feeds a page of recommended users into the fragment's adapter through smartRefreshAddListData.
 * It stops the refresh or load indicator on success and on failure alike. A failure also shows the
 * server's message, or a network notice if there is none.
 */
package com.galnera.application.ui.index0.recommend

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.ui.index0.nearby.NearbyApi
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.listener.HttpCallback

/**
 * 推荐列表：第 1 页替换，之后追加；刷新/加载动画都结束
 */
class RequestListListener(private val fragment: RecommendFragment) :
    HttpCallback<HttpBaseData<NearbyApi.NearbyBean>>(fragment) {

    override fun onSucceed(result: HttpBaseData<NearbyApi.NearbyBean>?) {
        fragment.smartRefreshOnFinish()
        fragment.smartRefreshAddListData(fragment.adapter, result?.data?.list)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        fragment.smartRefreshOnFinish()
        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
    }
}
