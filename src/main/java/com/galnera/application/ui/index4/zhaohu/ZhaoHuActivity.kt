/*
 * Shows the user's greeting settings, a voice clip and a text, and lets each one be uploaded,
 * edited, played or cleared. Each resume asks the view model to reload the user info. The observer
 * on userBean then switches between the "add" buttons and the filled panels, fills in the text
 * and passes the voice URL to loadPlayer. Clearing a greeting sends an empty string, and a success
 * callback of type 1 or 2 triggers another reload, so the screen is always redrawn from the
 * fetched state. One MediaPlayer and its countdown timer belong to the activity: they are stopped
 * on pause and released on destroy.
 */
package com.galnera.application.ui.index4.zhaohu

import android.graphics.Color
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chatapp.yinyuan.R
import com.galnera.application.R as AppR
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.ui.index4.personalcenter.edit.voice.VoiceActivity
import com.galnera.mylibrary.base.BaseActivity
import com.kongzue.dialogx.dialogs.BottomDialog
import org.jetbrains.anko.startActivity

class ZhaoHuActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return AppR.layout.activity_my_zhao_hu
    }

    /**
     * viewModels() ties the instance to this activity, so it outlives configuration changes.
     */
    internal val viewModel: ZhaoHuViewModel by viewModels()

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的招呼"
    }

    override fun setListener() {
        //标题返回按钮点击事件
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<SleTextButton>(AppR.id.tv_audio_upload).setOnClickListener {

            // Upload and re-upload both open VoiceActivity with type 2. The new clip appears when
            // onResume reloads the user info on return.
            startActivity<VoiceActivity>("type" to 2)
        }
        findViewById<SleTextButton>(AppR.id.tv_audio_re_upload).setOnClickListener {
            startActivity<VoiceActivity>("type" to 2)
        }
        findViewById<SleTextButton>(AppR.id.tv_audio_del).setOnClickListener {
            // An empty string clears the voice greeting. The screen changes only after the success
            // callback reloads the user info.
            viewModel.setGreetVoice("")
        }
        findViewById<SleTextButton>(AppR.id.tv_text_add).setOnClickListener {
            var tvZhaoHu = findViewById<TextView>(AppR.id.tv_text_zhao_hu)
            // The editor starts from the text on screen, so an empty field opens an empty editor.
            editText(tvZhaoHu.text.toString())
        }
        findViewById<SleTextButton>(AppR.id.tv_text_re_edit).setOnClickListener {
            var tvZhaoHu = findViewById<TextView>(AppR.id.tv_text_zhao_hu)
            editText(tvZhaoHu.text.toString())
        }
        findViewById<SleTextButton>(AppR.id.tv_text_del).setOnClickListener {
            viewModel.setGreetText("")
        }
    }

    override fun processLogic() {
        // Every emission resets all visibilities. A null greeting and an empty one behave the
        // same: the add button shows and the panel hides.
        viewModel.userBean.observe(this, {
            if (it.greet_voice.isNullOrEmpty()) {
                findViewById<SleTextButton>(AppR.id.tv_audio_upload).visibility = View.VISIBLE
                findViewById<LinearLayout>(AppR.id.ll_voice2).visibility = View.GONE
            } else {
                findViewById<SleTextButton>(AppR.id.tv_audio_upload).visibility = View.GONE
                findViewById<LinearLayout>(AppR.id.ll_voice2).visibility = View.VISIBLE
            }

            if (it.greet_chat.isNullOrEmpty()) {
                findViewById<SleTextButton>(AppR.id.tv_text_add).visibility = View.VISIBLE
                findViewById<LinearLayout>(AppR.id.ll_text).visibility = View.GONE
            } else {
                findViewById<SleTextButton>(AppR.id.tv_text_add).visibility = View.GONE
                findViewById<LinearLayout>(AppR.id.ll_text).visibility = View.VISIBLE
            }
            findViewById<TextView>(AppR.id.tv_text_zhao_hu).let { view ->
                view.text =it.greet_chat?:""
            }
            // This runs on every emission, so each reload resets and re-prepares the player.
            loadPlayer(it.greet_voice)
        })

        viewModel.setRequestSucceedListener { type, result ->
            if (type == 1 || type == 2) {
                viewModel.getMyUserInfo()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not in initAll, picks up changes made in VoiceActivity or the edit
        // dialog.
        viewModel.getMyUserInfo()
    }

    private fun editText(text: String) {
        BottomDialog.show(
            EditTextOnBindView(text, this)
        ).setAllowInterceptTouch(false)
    }

    /**
     * The timer stays null until the player is first prepared, which is why every use of it is a
     * safe call.
     */
    private var timer: CountDownTimer? = null
    private var player: MediaPlayer = MediaPlayer()
    private fun loadPlayer(audioUrl: String?) {
        if (audioUrl.isNullOrEmpty()) {
            findViewById<SleLinearLayout>(AppR.id.ll_play).visibility = View.GONE
        } else {
            var isPrepare = false
            var duration = 0
            // reset returns the player to idle, so a new data source can be set whatever state it
            // was in.
            player.reset()
            player.setDataSource(audioUrl)
            // prepareAsync returns at once. isPrepare and duration are set only in the prepared
            // callback, so a tap before then does nothing.
            player.prepareAsync()

            player.setOnPreparedListener { player ->
                isPrepare = true
                duration = player.duration
                // Integer division truncates: 5300 ms shows as "5'".
                findViewById<TextView>(AppR.id.tv_play_seconds).text = (duration / 1000).toString() + "'"
                // Each prepare builds a new timer, replacing the earlier one.
                timer = PlayerCountDownTimer(this, duration, player.duration.toLong())
            }
            player.setOnCompletionListener { }
            player.setOnTimedTextListener { mediaPlayer, timedText ->
                LogUtils.eTag("orange", "player -  " + timedText)
            }
            player.setOnErrorListener { mediaPlayer, what, extra ->
                false
            }

            findViewById<SleLinearLayout>(AppR.id.ll_play)?.setOnClickListener {
                // While playing, a tap stops the clip and re-prepares it so a later tap can start
                // it again once the prepared callback has run. It also cancels the countdown and
                // resets the label to whole seconds.
                if (player.isPlaying) {
                    player.stop()
                    isPrepare = false
                    player.prepareAsync()

                    timer?.cancel()
                    findViewById<TextView>(AppR.id.tv_play_seconds)?.text = (duration / 1000).toString() + "'"
                } else {
                    // When not playing and prepared, the audio and the countdown start together.
                    if (isPrepare) {
                        player.start()
                        timer?.start()
                    }
                }
            }
            findViewById<SleLinearLayout>(AppR.id.ll_play)?.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a playing clip is stopped: a player that never got a clip is still idle.
        if (player.isPlaying) player.stop()
        timer?.cancel()
    }

    override fun onDestroy() {
        // After release this player cannot be used again.
        player.release()
        timer?.cancel()
        super.onDestroy()
    }


    /**
     * 显示软键盘
     *
     * @param et
     *文字编辑框
     */
    fun showIME(et: EditText?) {
        // A null field is ignored.
        if (et == null) {
            return
        }
        // The field must hold focus before showSoftInput. Flag 0 requests the keyboard with no
        // extra options.
        et.requestFocus()
        et.isFocusableInTouchMode = true
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, 0)
    }
}
