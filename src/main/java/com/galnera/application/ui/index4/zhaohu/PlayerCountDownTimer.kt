/*
 * Counts down the voice greeting's seconds on tv_play_seconds, ticking every 1000 ms.
 */
package com.galnera.application.ui.index4.zhaohu

import android.os.CountDownTimer
import android.widget.TextView
import com.galnera.application.R

/**
 * 播放语音招呼时倒数剩余秒数，播完恢复为总秒数。
 */
class PlayerCountDownTimer(private val activity: ZhaoHuActivity, private val duration: Int, millis: Long) :
    CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division rounds down, so 4600 ms left shows 4'.
        activity.findViewById<TextView>(R.id.tv_play_seconds).text = (millisUntilFinished / 1000).toString() + "'"
    }

    override fun onFinish() {
        // duration is divided by 1000, so it is in milliseconds: 15000 shows 15'.
        activity.findViewById<TextView>(R.id.tv_play_seconds).text = (duration / 1000).toString() + "'"
    }
}
