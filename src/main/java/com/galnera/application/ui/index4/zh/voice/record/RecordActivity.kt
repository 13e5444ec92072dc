/*
 * Records a voice clip of 6 to 30 seconds to a WAV file, lets the user play it back, and uploads
 * it with a name. An integer status (0 idle, 1 recording, 2 finished) decides which of two layouts
 * is shown. The record button, the recording countdown and reset each change that status and then
 * call changeLayoutStatus. Upload goes through the base class's fileUpload. Its success callback
 * passes the first URL to the view model's addVoice, and the view model's success listener returns
 * that URL as the activity result under "content" and finishes. The file path is built once in
 * initAll, so every take after a reset writes to the same file.
 */
package com.galnera.application.ui.index4.zh.voice.record

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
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
import com.galnera.application.ui.index4.zh.api.ZhaoHuViewModel
import com.galnera.application.utils.AudioUtils
import com.galnera.application.utils.PermissionInterceptor
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.utils.Constants
import com.kongzue.dialogx.dialogs.PopNotification
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_zh_setting_voice.*
import omrecorder.OmRecorder
import omrecorder.PullTransport
import omrecorder.Recorder

class RecordActivity : BaseCosActivity() {


    //0未录制，1录制中，2录制结束
    private var status: Int = 0

    /**
     * Counts down the remaining playback seconds; a new one is created each time playback starts.
     */
    private var timerPlayer: CountDownTimer? = null
    private var timer: CountDownTimer? = null
    private var player: MediaPlayer? = null
    /**
     * Whole seconds elapsed in the current take, set on each recording tick. It gates the 6-second
     * minimum and is sent to addVoice as the clip length.
     */
    private var timeRecorded = 0
    private val viewModel: ZhaoHuViewModel by viewModels()
    /**
     * Length of the recording countdown in milliseconds. The tick callback ends recording at 30
     * seconds, well before this runs out.
     */
    private var time: Long = 60500
    private var recorder: Recorder? = null
    /**
     * Base of the output path; initAll appends the user name, a yyyyMMddHHmmss timestamp and
     * ".wav" exactly once.
     */
    private var filePath = Constants.AUDIO_PATH + "record_audio_"
    private var audioUrl = ""
    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "录制声音"

        tv_tip.text = "点击开始录音"
        // Ticks once a second and derives elapsed seconds from the time left. For example, 50400
        // ms left gives (60500 − 50400) / 1000 = 10, shown as "录制中：10s".
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                status = 1
                timeRecorded = ((time - millisUntilFinished) / 1000).toInt()
                tv_record_time.text = "录制中：${(time - millisUntilFinished) / 1000}s"
                tv_tip.text = "点击结束"
                setRecordIconStatus(true)
                // On reaching 30 seconds, the tick stops the timer and the recorder and moves to
                // the finished layout, the same steps as a manual stop.
                if (timeRecorded >= 30){
                    status = 2
                    timer?.cancel()
                    recorder?.stopRecording()
                    changeLayoutStatus()
                }
            }

            override fun onFinish() {

                setRecordIconStatus(false)

            }
        }

        // The directory has to exist before the recorder opens its file there.
        FileUtils.createOrExistsDir(Constants.AUDIO_PATH)
        filePath += MyApplication.getInstance().storedUser.username + "_" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss")) + ".wav"
        // A recorder is built up front. The click handler rebuilds it if the permission branch
        // cleared it.
        recorder = OmRecorder.wav(
            PullTransport.Default(AudioUtils.getMic()) { },
            File(filePath)
        )
        // One player is reused for every playback; it is reset before each play and released in
        // onDestroy.
        player = MediaPlayer()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        // In status 0 a tap starts a take; in any other status it tries to stop the current one.
        iv_voice_status.setOnClickListener {
            if (status == 0) {
                // Without the microphone permission, the recorder is dropped and the permission
                // requested. onGranted does nothing, so recording starts only on the next tap.
                if (!XXPermissions.isGranted(mContext, Permission.RECORD_AUDIO)) {
                    recorder = null
                    XXPermissions.with(this)
                        // 申请单个权限
                        .permission(Permission.RECORD_AUDIO)
                        // 设置权限请求拦截器（局部设置）
                        .interceptor(PermissionInterceptor())
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                if (never) {
                                    PopNotification.show("请开启录音权限")
                                }
                            }
                        })
                }else{
                    if (recorder == null){
                        recorder = OmRecorder.wav(
                            PullTransport.Default(AudioUtils.getMic()) { },
                            File(filePath)
                        )
                    }
                    status = 1
                    timer?.start()
                    recorder?.startRecording()
                    changeLayoutStatus()
                }
            } else {
                try {
                    // A stop before 6 seconds is refused with a toast, and the take keeps
                    // recording.
                    if (timeRecorded < 6){
                        ToastUtils.showShort("录音时间太短了")
                        return@setOnClickListener
                    }
                    status = 2
                    timer?.cancel()
                    recorder?.stopRecording()
                    changeLayoutStatus()
                }catch (e: Exception){
                    // If stopping fails, one more stop of the same recorder is tried and its error
                    // is only printed, then the screen goes back to the initial state.
                    try {
                        recorder?.stopRecording()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    iv_reset.performClick()
                }
            }
        }


        // Reset discards the take and returns to status 0. changeLayoutStatus then builds a fresh
        // recorder on the same filePath, so the next take overwrites the previous file.
        iv_reset.setOnClickListener {
            tv_tip.text = "点击开始录音"
            tv_record_time.text = "录制时长最短6s，最长30s"
            timeRecorded = 0
            status = 0
            timer?.cancel()
            // Stops any playback of the take being discarded, with its countdown and icon.
            player?.stop()
            timerPlayer?.cancel()
            iv_voice_status2.setImageDrawable(ContextCompat.getDrawable(mContext,
                com.galnera.application.R.mipmap.zhao_pic1))
            changeLayoutStatus()
        }
        // A name is required. The file is wrapped in a LocalMedia whose id is the path's hash code
        // and passed to fileUpload as a one-item list.
        iv_upload.setOnClickListener {
            var name = et_name.text.toString()
            if (name.isEmpty()){
                ToastUtils.showShort("请输入语音名称")
                return@setOnClickListener
            }
            val localMedia = LocalMedia()
            localMedia.id = filePath.hashCode().toLong()
            localMedia.realPath = filePath
            localMedia.compressPath = filePath
            val list = ArrayList<LocalMedia>()
            list.add(localMedia)
            fileUpload(list)
        }
        iv_voice_status2.setOnClickListener {
            // A tap while playing stops playback and its countdown, restores the idle icon and
            // shows the recorded length again.
            if (player != null && player!!.isPlaying){
                player?.stop()
                timerPlayer?.cancel()
                iv_voice_status2.setImageDrawable(ContextCompat.getDrawable(mContext,
                    com.galnera.application.R.mipmap.zhao_pic1))
                tv_time.text = "${timeRecorded}s"
            }else{
                // reset clears the previous data source so the same file can be set and prepared
                // again on every play.
                player?.reset()
                player?.setDataSource(filePath)
                player?.prepare()
                player?.setOnPreparedListener {
                    it.start()
                    iv_voice_status2.setImageDrawable(ContextCompat.getDrawable(mContext,
                        com.galnera.application.R.mipmap.zhao_pic2))
                    // The duration is in milliseconds and the label shows whole seconds; for
                    // example, 12480 ms shows "12s".
                    val duration = it.duration
                    tv_time.text = (duration / 1000).toString() + "s"
                    // 播放倒计时，显示剩余秒数
                    timerPlayer = object : CountDownTimer(duration.toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tv_time.text = "${millisUntilFinished / 1000}s"
                        }

                        override fun onFinish() {
                            tv_time.text = "${duration / 1000}s"
                        }
                    }
                    timerPlayer!!.start()
                }
                // When playback completes, the full length and the idle icon are restored.
                player?.setOnCompletionListener {
                    tv_time?.text = ((it?.duration?:0) / 1000).toString() + "s"
                    iv_voice_status2.setImageDrawable(ContextCompat.getDrawable(mContext,
                        com.galnera.application.R.mipmap.zhao_pic1))
                }
            }
        }
    }

    override fun processLogic() {
        // Codes 1 and 2 both return the uploaded URL to the caller and close the screen; any other
        // code is ignored.
        viewModel.setRequestSucceedListener { code, any ->
            when(code){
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

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_zh_setting_voice
    }

    /**
     *  上传成功回调
     */
    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange", "allFileUploadSuccess: " + uploadedUrls)
        // Only the first uploaded URL is used, and an empty list leaves the screen as it is.
        if (uploadedUrls.size > 0) {
            audioUrl = uploadedUrls[0]
            viewModel.addVoice(et_name.text.toString(), audioUrl, timeRecorded.toString())
        }
    }

    //改变不同状态的布局界面
    private fun changeLayoutStatus() {
        // Status 0 also builds a new recorder for the next take. Status 1 keeps the record layout.
        // Status 2 shows the playback and upload layout with the recorded length.
        when (status) {
            //初始状态
            0 -> {
                setRecordIconStatus(false)
                ll_record1.visibility = View.VISIBLE
                ll_record2.visibility = View.GONE
                recorder = OmRecorder.wav(
                    PullTransport.Default(AudioUtils.getMic()) { },
                    File(filePath)
                )
            }
            1 -> {
                ll_record1.visibility = View.VISIBLE
                ll_record2.visibility = View.GONE
            }
            2 -> {
                ll_record1.visibility = View.GONE
                ll_record2.visibility = View.VISIBLE
                tv_time.text = "${timeRecorded}s"
            }
        }
    }

    /**
     * Swaps the record button between its recording and idle drawables.
     */
    private fun setRecordIconStatus(recording: Boolean) {
        if (recording)
            iv_voice_status.setImageDrawable(ContextCompat.getDrawable(mContext, com.galnera.application.R.mipmap.my_man_qian_pic4))
        else
            iv_voice_status.setImageDrawable(ContextCompat.getDrawable(mContext, com.galnera.application.R.mipmap.my_man_qian_pic1))
    }

    /**
     * Stops a recording still running, releases the player and stops both timers so neither the
     * microphone nor their callbacks outlive the activity.
     */
    override fun onDestroy() {
        if (status == 1) recorder?.stopRecording()
        player?.release()
        timer?.cancel()
        timerPlayer?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While the finished layout is shown, back discards the take through reset instead of
        // leaving the screen.
        if (ll_record2.visibility == View.VISIBLE){
            iv_reset.performClick()
        }else{
            super.onBackPressed()
        }
    }
}
