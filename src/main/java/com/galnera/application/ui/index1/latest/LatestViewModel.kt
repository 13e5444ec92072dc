/*
 * Holds no state. Both actions delegate to the DynamicRequests extensions, with this view model as
 * request owner and result receiver.
 */
package com.galnera.application.ui.index1.latest

import com.galnera.application.ui.index1.dynamic.requestDianZan
import com.galnera.application.ui.index1.dynamic.requestHelloGift
import com.galnera.mylibrary.base.BaseViewModel

/** 最新页：点赞、打招呼 */
class LatestViewModel : BaseViewModel() {

    fun dianZan(id: Int) = requestDianZan(id)

    fun giveHelloGift(user_id: String) = requestHelloGift(user_id)
}
