/*
 * Plays a moment's video full-screen, in a loop, with the moment's text below it. start passes the
 * first address from the list, along with the text, as extras. The view setup shows the text and
 * adds playback controls, and processLogic starts playback. The video pauses with the screen and
 * starts again on resume.
 */
package com.galnera.application.widget.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.MyUtils

/**
 * 全屏播放动态里的视频，下方显示动态文字
 */
class PlayerActivity : BaseActivity() {

    companion object {
        /** url 可以是动态的 images 字段（逗号分隔），取第一个地址播放 */
        fun start(context: Context, url: String, content: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("url", MyUtils.stringToList(url).firstOrNull() ?: "")
            intent.putExtra("content", content)
            // A context that isn't an activity can only start this screen in a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var videoView: VideoView

    override fun getLayoutRes(): Int = R.layout.activity_player

    override fun initAll() {
        videoView = findViewById(R.id.player)
        findViewById<TextView>(R.id.tv_content).text = intent.getStringExtra("content") ?: ""
        videoView.setMediaController(MediaController(this))
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        // Looping is set on the media player once it has been prepared.
        videoView.setOnPreparedListener { it.isLooping = true }
    }

    override fun processLogic() {
        val url = intent.getStringExtra("url") ?: ""
        // With no address, nothing is played.
        if (url.isEmpty()) return
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.start()
    }
}
