/*
 * Plays a gift animation in a full-screen dialog: processLogic downloads an SVGA file from url
 * through SVGAParser, and on success hands the decoded entity to the animation view and starts it.
 * Every way out, whether playback finishing, a parse error, a null or empty url or a tap on the
 * close icon, goes through the overridden dismiss. That dismiss stops and clears the animation and
 * calls mActionListener with 0 before the base dialog closes.
 */
package com.galnera.application.ui.index4.gift

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

/**
 *  礼物动效
 *
 */
class DialogGiftPlaying(
        var mContext: Context,
        var url: String?,
        var mActionListener: (Int) -> Unit = {}
) : BaseDialog(mContext, R.style.custom_dialog) {

    override fun initLogic() {

    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<SVGAImageView>(R.id.animationView).callback = object : SVGACallback {
            override fun onPause() {

            }

            // Only onFinished has behavior, so the dialog closes by itself once the animation
            // completes its run.
            override fun onFinished() {
                dismiss()
            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

        }
    }

    override fun processLogic() {
        // A null or empty url never reaches URL construction; the dialog closes at once and the
        // listener still receives 0.
        if (url.isNullOrEmpty()) {
            dismiss()
        } else {
            val parser = SVGAParser(mContext)
            try {
                parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        findViewById<SVGAImageView>(R.id.animationView).setVideoItem(videoItem)
                        findViewById<SVGAImageView>(R.id.animationView).startAnimation()
                    }

                    override fun onError() {
                        dismiss()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                dismiss()
            }
        }
    }

    override fun dismiss() {
        findViewById<SVGAImageView>(R.id.animationView).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.animationView).clear()
        mActionListener(0)
        super.dismiss()
    }

    override fun show() {
        // Skips showing when the activity behind mContext is no longer alive, so no window is
        // attached to a finishing activity.
        if (!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_gift_playing
    }

}
