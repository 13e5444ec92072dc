/*
 * Records microphone audio into a WAV file for up to about 60 seconds, plays it back, uploads it
 * and returns the uploaded URL to the caller. initAll builds the elapsed-time timer and the
 * recorder aimed at a per-user, timestamped file path, and the button listeners then move the
 * shared status field through idle (0), recording (1) and finished (2), with setStatusIcon
 * swapping the visible panel. Upload wraps the file for fileUpload of BaseCosActivity, whose
 * allFileUploadSuccess callback passes the URL to the view model, and the view model's success
 * listener in processLogic sets the activity result and finishes.
 */
package com.galnera.application.ui.index4.personalcenter.edit.voice

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.galnera.application.MyApplication
import com.galnera.application.utils.AudioUtils
import com.galnera.application.utils.PermissionInterceptor
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.utils.Constants
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.text.SimpleDateFormat
import omrecorder.OmRecorder
import omrecorder.PullTransport
import omrecorder.Recorder

class VoiceActivity : BaseCosActivity() {

    private val viewModel: VoiceViewModel by viewModels()

    private var recorder: Recorder? = null
    /**
     * Read from the "type" extra in initAll, defaulting to 1; it chooses the title and which
     * view-model save call receives the uploaded URL.
     */
    private var type: Int? = 1
    private var timer: CountDownTimer? = null
    /**
     * Whole seconds elapsed since the timer started, rewritten on each tick; pause refuses values
     * under 5, and 60 triggers the automatic stop.
     */
    private var timeRecorded = 0
    /**
     * Only 0, 1 and 2 are used, and setStatusIcon maps each to one panel.
     */
    private var status = 0 //录音状态
    /**
     * Timer length in milliseconds; with 500 ms remaining, the elapsed value is (60500 − 500) /
     * 1000 = 60, which reaches the automatic stop in onTick.
     */
    private var time: Long = 60500
    private var timerPlayer : CountDownTimer ?= null
    /**
     * Created with the activity, reused for every playback through reset, and released in
     * onDestroy.
     */
    private var player: MediaPlayer? = MediaPlayer()
    /**
     * Only a prefix here; initAll appends "<username>_<yyyyMMddHHmmss>.wav" once, so every later
     * recording in this screen writes to the same file.
     */
    private var filePath = Constants.AUDIO_PATH + "record_audio_"

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_voice_sign

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        type = intent?.getIntExtra("type", 1) ?: 1
        findViewById<TextView>(R.id.tv_topbar_title).text = if (type == 1) {
            "语音宣言"
        } else {
            "语音招呼"
        }

        // Counts up by deriving elapsed seconds from the remaining time on each one-second tick;
        // each tick also forces status to 1 and shows the value in both time labels.
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                status = 1
                // For example, 45500 ms remaining gives (60500 − 45500) / 1000 = 15 seconds.
                timeRecorded = ((time - millisUntilFinished) / 1000).toInt()
                findViewById<TextView>(com.galnera.application.R.id.tv_time).text = "${(time - millisUntilFinished) / 1000}'"
                findViewById<TextView>(com.galnera.application.R.id.tv_time2).text = "${(time - millisUntilFinished) / 1000}'"
                findViewById<TextView>(com.galnera.application.R.id.tv_time).visibility = View.VISIBLE
                // Stops directly instead of going through the pause button, so the five-second
                // minimum does not apply here.
                if (timeRecorded >= 60) {
                    status = 2
                    timer?.cancel()
                    recorder?.stopRecording()
                    setStatusIcon()
                }
            }

            override fun onFinish() {
                // Reuses the pause button's handler, so the same checks and stop steps run when
                // the countdown ends.
                findViewById<ImageView>(com.galnera.application.R.id.iv_pause).performClick()
            }
        }

        // The directory must exist before the recorder opens a file inside it.
        FileUtils.createOrExistsDir(Constants.AUDIO_PATH)
        filePath += MyApplication.getInstance().storedUser.username + "_" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss")) + ".wav"

        // The pull transport's callback is left empty; state 0 in setStatusIcon builds a
        // replacement recorder on the same path.
        recorder = OmRecorder.wav(
            PullTransport.Default(AudioUtils.getMic()) {
            },
            File(filePath)
        )
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        //开始录音
        findViewById<ImageView>(com.galnera.application.R.id.iv_start).setOnClickListener {
            // Without the permission the recorder is dropped and a request is shown; recording
            // begins only on a later tap, since the grant callback does nothing.
            if (!XXPermissions.isGranted(mContext, Permission.RECORD_AUDIO)) {
                recorder = null
                recordAudioPermission()
                return@setOnClickListener
            } else {
                // Rebuilds the recorder when an earlier tap cleared it while the permission was
                // missing.
                if (recorder == null) {
                    recorder = OmRecorder.wav(
                        PullTransport.Default(AudioUtils.getMic()) {
                        },
                        File(filePath)
                    )
                }
                // Status is set before setStatusIcon so the recording panel is the one shown.
                status = 1
                timer?.start()
                recorder?.startRecording()
                setStatusIcon()
            }
        }

        //暂停录音
        findViewById<ImageView>(com.galnera.application.R.id.iv_pause).setOnClickListener {
            try {
                // Under five seconds the toast is shown and the timer and recorder keep running.
                if (timeRecorded < 5) {
                    ToastUtils.showShort("录音时间太短了")
                    return@setOnClickListener
                }
                status = 2
                timer?.cancel()
                recorder?.stopRecording()
                setStatusIcon()
            } catch (e: Exception) {
                LogUtils.eTag("orange", e.message)
                timeRecorded = 0
                status = 0
                player?.stop()
                setStatusIcon()
            }
        }

        //重新录音
        findViewById<SleTextButton>(com.galnera.application.R.id.iv_reset).setOnClickListener {
            // Returning to state 0 makes setStatusIcon create a fresh recorder on the same
            // filePath, so the next recording overwrites the previous file.
            timeRecorded = 0
            status = 0
            player?.stop()
            timerPlayer?.cancel()
            setStatusIcon()
        }

        //上传音频
        findViewById<ImageView>(com.galnera.application.R.id.iv_upload).setOnClickListener {
            // The recorded file is wrapped as a single LocalMedia, with its id taken from the
            // path's hash, for fileUpload; the result arrives in allFileUploadSuccess.
            val localMedia = LocalMedia()
            localMedia.id = filePath.hashCode().toLong()
            localMedia.realPath = filePath
            localMedia.compressPath = filePath
            val localMediaList: MutableList<LocalMedia> = ArrayList()
            localMediaList.add(localMedia)
            fileUpload(localMediaList)
        }

        //播放音频
        findViewById<ConstraintLayout>(com.galnera.application.R.id.ll_play).setOnClickListener {
            // The same area toggles between stopping playback and starting it from the beginning.
            if (player?.isPlaying == true) {
                player?.stop()
                timerPlayer?.cancel()
                findViewById<TextView>(com.galnera.application.R.id.tv_tap_play).text = "点击播放"
                findViewById<ImageView>(com.galnera.application.R.id.iv_play_status).setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        com.galnera.application.R.mipmap.zhao_pic1
                    )
                )
            } else {
                // reset returns the player to its idle state so a data source can be set again on
                // every play.
                player?.reset()
                player?.setDataSource(filePath)
                player?.prepare()
                player?.setOnPreparedListener {
                    it?.start()
                    findViewById<TextView>(com.galnera.application.R.id.tv_tap_play).text = "正在播放"
                    findViewById<ImageView>(com.galnera.application.R.id.iv_play_status).setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            com.galnera.application.R.mipmap.zhao_pic2
                        )
                    )
                    // Duration is in milliseconds; 12400 shows as 12' and the playback countdown
                    // starts from it.
                    var duration = it?.duration ?: 0
                    findViewById<TextView>(com.galnera.application.R.id.tv_time2).text = "${duration / 1000}'"
                    // counts down the remaining playback seconds
                    timerPlayer = object : CountDownTimer(duration.toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            findViewById<TextView>(com.galnera.application.R.id.tv_time2).text = "${millisUntilFinished / 1000}'"
                        }

                        override fun onFinish() {
                        }
                    }
                    timerPlayer?.start()
                }
                // On completion the label, icon and full duration are restored for the next play.
                player?.setOnCompletionListener {
                    findViewById<TextView>(com.galnera.application.R.id.tv_tap_play).text = "点击播放"
                    findViewById<TextView>(com.galnera.application.R.id.tv_time2)?.text = "${(it?.duration ?: 0) / 1000}'"
                    findViewById<ImageView>(com.galnera.application.R.id.iv_play_status).setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            com.galnera.application.R.mipmap.zhao_pic1
                        )
                    )
                }
            }
        }
    }

    /**
     * Shows the system request through PermissionInterceptor; nothing is started on grant.
     */
    private fun recordAudioPermission() {
        XXPermissions.with(this)
            .permission(Permission.RECORD_AUDIO)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                }
            })
    }

    override fun processLogic() {
        // Codes 1 and 2 do the same thing: they return the uploaded URL under "content" with
        // RESULT_OK and close the screen, relying on audioUrl having been set in
        // allFileUploadSuccess before the save call.
        viewModel.setRequestSucceedListener { code, data ->
            when (code) {
                1 -> {
                    val intent = Intent()
                    intent.putExtra("content", audioUrl)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                2 -> {
                    val intent = Intent()
                    intent.putExtra("content", audioUrl)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange", "allFileUploadSuccess: " + "$uploadedUrls")
        // An empty list saves nothing and leaves the screen open.
        if (uploadedUrls.isNotEmpty()) {
            audioUrl = uploadedUrls[0]
            // type 1 sends the URL through saveAudioBio and any other type through saveGreetVoice, to match
            // the screen title.
            if (type == 1) {
                viewModel.saveAudioBio(audioUrl)
            } else {
                viewModel.saveGreetVoice(audioUrl)
            }
        }
    }

    /**
     * Holds the first uploaded URL until the view model reports success and it is put into the
     * result.
     */
    private var audioUrl: String = ""

    //设置显示按钮状态
    private fun setStatusIcon() {
        // Shows exactly one of ll0, ll1 and ll2 for statuses 0, 1 and 2; any other value leaves
        // the panels unchanged.
        when (status) {
            0 -> {
                findViewById<LinearLayout>(com.galnera.application.R.id.ll0).visibility = View.VISIBLE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll1).visibility = View.GONE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll2).visibility = View.GONE
                // A new recorder is built each time the idle state is entered, so a fresh start
                // after stop or reset has a recorder that has not yet been used.
                recorder = OmRecorder.wav(
                    PullTransport.Default(AudioUtils.getMic()) {
                    },
                    File(filePath)
                )
            }
            1 -> {
                findViewById<LinearLayout>(com.galnera.application.R.id.ll0).visibility = View.GONE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll1).visibility = View.VISIBLE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll2).visibility = View.GONE
            }
            2 -> {
                findViewById<LinearLayout>(com.galnera.application.R.id.ll0).visibility = View.GONE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll1).visibility = View.GONE
                findViewById<LinearLayout>(com.galnera.application.R.id.ll2).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        // Stops a recording still running, releases the player and cancels both timers so that
        // neither the microphone nor a tick outlives the activity.
        if (status == 1) recorder?.stopRecording()
        player?.release()
        timer?.cancel()
        timerPlayer?.cancel()
        super.onDestroy()
    }
}
