/*
 * Request for the user's current charges; unlock_wx_money holds the allowed range of the WeChat
 * unlock price as min and max.
 */
package com.galnera.application.ui.index4.setting.zhuanqian

import com.hjq.http.config.IRequestApi

/**
 * 我的收费设置：文字/语音/视频价格、解锁微信价格及其允许区间 [min, max]
 */
class ZhuanQianApi : IRequestApi {
    override fun getApi(): String = "api/user/price"

    class Bean {
        var chat_price = 0
        var voice_price = 0
        var video_price = 0
        var unlock_wx_price: String? = null
        var unlock_wx_money: MutableList<Int>? = null
    }
}
