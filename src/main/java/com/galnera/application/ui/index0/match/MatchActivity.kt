/*
 * Runs a random voice or video matching screen: the intent's type picks the title and background,
 * then the view model loads the user's gold and the match data. Submit starts matching only when
 * there is enough gold, and otherwise offers a top-up dialog. Results that arrive once the count
 * is shown either prompt a retry after eight seconds or, after three seconds, pick a random user
 * and show an invitation. Accepting opens a start-call dialog, and declining sets a flag so the
 * dismiss handler clicks submit again.
 */
package com.galnera.application.ui.index0.match

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.VibrateUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.widget.rippleview.RippleView
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall
import org.jetbrains.anko.startActivity
import java.util.Random

class MatchActivity : BaseActivity() {
    val viewModel: MatchViewModel by viewModels()
    /**
     * 1 means voice and any other value means video; it comes from the "type" extra and defaults
     * to 1.
     */
    var type = 1
    /**
     * The id of the matched user now shown; while it is empty, tapping the center avatar opens
     * nothing.
     */
    private var imId = ""
    private var dialog: DialogMatchSuccess? = null
    /**
     * Limits showMatchDialog to one retry prompt until a new empty result resets the flag.
     */
    private var matchDialogShowing = false
    /**
     * Set when the invitation is declined, so that the dismiss listener restarts matching and then
     * clears it.
     */
    private var matchAgain = false
    override fun getLayoutRes(): Int  = R.layout.activity_match


    override fun initAll() {
        BarUtils.setStatusBarColor(this,Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this,true)
        type = intent?.getIntExtra("type", 1) ?: 1
        if (type == 1) {
            findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "语音随聊"
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_match_voice)
        } else {
            findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "视频随聊"
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_match_video)
        }
        viewModel.requestMoneyData()
        viewModel.requestData(type)
    }
    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<RoundedImageView>(R.id.iv_center).setOnClickListener {
            if (imId.isNotEmpty()){
                startActivity<PersonalCenterActivity>(
                    "chatId" to imId
                )
            }
        }
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            val value = viewModel.moneyData.value
            // Missing money data counts as 0 gold, so at least 11 is needed; for example, gold of
            // 10 opens the no-money dialog.
            if ((value?.gold ?: 0)>10){
                startMatch()
            }else {
                showNoMoneyDialog()
            }
        }
    }

    override fun processLogic() {
        viewModel.moneyData.observe(this){
        }
        viewModel.data.observe(this) {
            val text = findViewById<TextView>(R.id.tv_number).text
            // While the count view is still empty, a result only fills the count; once it holds
            // text, each result is treated as a match attempt.
            if (text.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_number).text = it.count.toString()
            }else{
                findViewById<TextView>(R.id.tv_number).text = it.count.toString()
                val list = it.list
                // An empty or missing list waits eight seconds, then clears the prompt flag and
                // asks whether to keep matching.
                if (list.isNullOrEmpty()){
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        matchDialogShowing = false
                        showMatchDialog("未匹配成功,是否继续匹配？")
                    },8000)
                }else{
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        // nextInt(size) returns 0..size-1, so with 4 users any index from 0 to 3
                        // can be picked.
                        val randomSelectItem = list?.get(Random().nextInt(list.size))
                        imId = randomSelectItem?.id.toString()
                        randomSelectItem.apply {
                            ImageLoader.loadHead(
                                mContext,findViewById<RoundedImageView>(R.id.iv_center),
                                this?.avatar)
                        }
                        showMatchSuccessDialog(randomSelectItem)
                    },3000)
                }
            }
        }
    }

    private fun startMatch() {
        // Clearing imId and restoring the placeholder stops the center image from opening the
        // previous match during a search.
        imId = ""
        findViewById<RoundedImageView>(R.id.iv_center).setImageResource(R.mipmap.ic_match_center)
        findViewById<RippleView>(R.id.rippleView).visibility = View.VISIBLE
        viewModel.requestData(type)
        // Submit stays hidden until the invitation dialog's dismiss listener shows it again.
        findViewById<SleTextButton>(R.id.btn_submit).visibility = View.GONE
    }


    private fun showMatchDialog(title: String) {
        // The ripple stops at once; the prompt appears 500 ms later, and only if no prompt is
        // already shown and the screen is still open.
        findViewById<RippleView>(R.id.rippleView).visibility = View.GONE
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            val dialogCommonBean = DialogCommonBean()
            dialogCommonBean.setBtnTextL("退出")
            dialogCommonBean.setBtnTextR("继续匹配")
            val dialog = DialogCommon(
                mContext, title, "", dialogCommonBean, DialogListener(this)
            )
            dialog.setCancelable(false)
            if (!matchDialogShowing && ActivityUtils.isActivityAlive(this)){
                dialog.show()
                matchDialogShowing = true
            }
        },500)
    }

    internal fun showNoMoneyDialog() {
        //余额不足
        val bundle = Bundle()
        bundle.putInt("type", 1)
        val fragment = DialogNoMoney.newInstance(bundle)
            .setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                override fun result(code: Int, result: Any?) {
                    // A result code of 1 opens MyMoneyActivity, and other results do nothing.
                    if (code == 1) {
                        startActivity<MyMoneyActivity>()
                    }
                }
            })
        fragment?.show(supportFragmentManager, "DialogNoMoney")
    }

    private fun showMatchSuccessDialog(info: MatchApi.Bean.ListBean?) {
        // The callback gets 1 from submit and 0 from cancel in DialogMatchSuccess.
        dialog = DialogMatchSuccess(mContext, this, type,info) {
            when (it) {
                1 -> {
                    //接受
                    startCall((info?.id ?: 0).toString())
                }
                else -> {
                    // Declining only marks a rematch and resets the avatar; the restart itself
                    // happens in the dismiss listener.
                    matchAgain = true
                    imId = ""
                    findViewById<RoundedImageView>(R.id.iv_center).setImageResource(R.mipmap.ic_match_center)
                }
            }
        }
        // Runs after either button, because both dismiss; submit is relabelled as continue
        // matching, and a pending rematch clicks it, which checks gold again before startMatch.
        dialog?.setOnDismissListener {
            findViewById<SleTextButton>(R.id.btn_submit).text = "继续匹配"
            findViewById<RippleView>(R.id.rippleView).visibility = View.GONE
            findViewById<SleTextButton>(R.id.btn_submit).visibility = View.VISIBLE
            if (matchAgain){
                findViewById<SleTextButton>(R.id.btn_submit).performClick()
                matchAgain = false
            }
        }
        if (dialog?.isShowing != true){
            // Vibrates for 100 ms as the new invitation appears.
            VibrateUtils.vibrate(100)
            dialog?.show()
        }
    }

    private fun startCall(chatId : String) {
        // Type 1 asks for a voice call (dialog type 1, voice listener), and any other type asks
        // for video with dialog type 2.
        if (type == 1) {
            val bundle = Bundle()
            bundle.putSerializable("type", 1)
            bundle.putSerializable("user_id", chatId)
            val fragment = DialogStartCall.newInstance(bundle)
                .setRequestResultListener(StartCallVoiceListener(chatId, this@MatchActivity))
            fragment?.show(supportFragmentManager, "DialogStartCall")
        } else {
            val bundle = Bundle()
            bundle.putSerializable("type", 2)
            bundle.putSerializable("user_id", chatId)
            val fragment = DialogStartCall.newInstance(bundle)
                .setRequestResultListener(StartCallVideoListener(chatId, this@MatchActivity))
            fragment?.show(supportFragmentManager, "DialogStartCall")
        }
    }

}
