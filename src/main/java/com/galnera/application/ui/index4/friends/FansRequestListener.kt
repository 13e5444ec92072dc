/*
 * Handles each fans-list reply for FansFragment by passing data.list and the fragment's adapter to
 * its smartRefreshAddListData; success and failure both end the refresh animation.
 */
package com.galnera.application.ui.index4.friends

import com.galnera.application.ui.index4.friends.api.FollowsFriendsApi
import com.galnera.mylibrary.model.HttpListData
import com.hjq.http.listener.HttpCallback

/**
 * 粉丝列表：第 1 页替换，之后追加；刷新/加载动画都结束
 */
class FansRequestListener(private val fragment: FansFragment) :
    HttpCallback<HttpListData<FollowsFriendsApi.Bean>>(fragment) {

    override fun onSucceed(result: HttpListData<FollowsFriendsApi.Bean>?) {
        fragment.smartRefreshOnFinish()
        fragment.smartRefreshAddListData(fragment.adapter, result?.list)
    }

    override fun onFail(e: Exception?) {
        super.onFail(e)
        fragment.smartRefreshOnFinish()
    }
}
