/*
 * Shows a centered popup that plays one voice recording from a URL with MediaPlayer and counts
 * down the seconds left. initLogic fills in the title and length, then loadPlayer prepares the
 * stream asynchronously. When the stream is ready, the prepared callback builds a CountDownTimer
 * for the clip's length and, the first time only, clicks the centre area, which starts playback.
 * That click handler switches between stop and start and keeps the timer, the time text and the
 * play icon in step. dismiss stops and releases the player and cancels the timer.
 */
package com.galnera.application.ui.index4.zh.voice

import android.content.Context
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseDialog
import kotlinx.android.synthetic.main.item_zhao_hu_voice.*

class DialogVoicePlay(
    var mContext: Context,
    var title: String?,
    var url: String?,
    var duration: String?,
    var mActionListener: (Int) -> Unit,
) : BaseDialog(mContext, R.style.custom_dialog) {

    override fun getLayoutRes(): Int {
        return R.layout.item_zhao_hu_voice
    }

    override fun initLogic() {
        iv_del.setImageResource(R.mipmap.ic_close_black)
        tv_name.text = title ?: "录音"
        // Shows the length passed in until the prepared player reports the real one; a null length
        // shows "0s".
        tv_time.text = "${duration ?: "0"}s"
        ll_bottom.visibility = View.GONE
        // A null URL becomes empty, and loadPlayer returns early on an empty URL, so nothing is
        // prepared.
        loadPlayer(url ?: "")
    }

    override fun processLogic() {
    }

    override fun setListener() {
        iv_del.setOnClickListener { dismiss() }
    }


    override fun dismiss() {
        // The player is released here, so it must not be used after the dialog closes.
        player.stop()
        player.release()
        timer?.cancel()
        super.dismiss()
    }

    override fun show() {
        if (!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams? = window?.attributes
        // Half the display width: for example, a 1080 px display gives a 540 px dialog.
        lp?.width = (display.width * 0.5).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
    }

    private var timer: CountDownTimer? = null
    private var player = MediaPlayer()
    private fun loadPlayer(audioUrl: String) {
        if (audioUrl.isEmpty()) return
        // Set in the prepared callback and cleared by a stop; the click handler will not start
        // playback until it is true.
        var audioOk = false
        // Only the first prepare starts playback; the re-prepare after a stop waits for a tap.
        var autoPlay = true



        var duration = 0
        player.reset()
        player.setDataSource(audioUrl)
        player.prepareAsync()
        player.setOnPreparedListener { mp ->
            audioOk = true
            duration = mp.duration
            tv_time.text = "${duration / 1000}s"
            // Ticks once a second, and integer division floors the value, so 4300 ms remaining
            // shows "4s".
            timer = object : CountDownTimer(mp.duration.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val sec = (millisUntilFinished / 1000)
                    tv_time.text = "${sec}s"
                }

                override fun onFinish() {
                    tv_time.text = "${duration / 1000}s"
                }
            }
            // Simulates a tap so that playback begins as soon as the clip is first ready.
            if (autoPlay) ll_center?.performClick()
            autoPlay = false
        }
        player.setOnCompletionListener {
            iv_play_status.setImageResource(R.mipmap.yu_btn1)
        }
        player.setOnTimedTextListener { mp, text ->
            LogUtils.eTag("orange", "player -  $text")
        }


        player.setOnErrorListener { mp, what, extra ->
            iv_play_status.setImageResource(R.mipmap.yu_btn1)
            false
        }
        // Toggles between stopping and starting playback
        ll_center?.setOnClickListener {
            if (player.isPlaying) {
                player.stop()
                // A stopped MediaPlayer must be prepared again before start can be called.
                audioOk = false
                player.prepareAsync()
                iv_play_status.setImageResource(R.mipmap.yu_btn1)
                timer?.cancel()
                tv_time?.text = "${duration / 1000}s"
            } else {
                if (audioOk) {
                    player.start()
                    timer?.start()
                    iv_play_status.setImageResource(R.mipmap.yu_btn2)
                }
            }
        }
    }
}
