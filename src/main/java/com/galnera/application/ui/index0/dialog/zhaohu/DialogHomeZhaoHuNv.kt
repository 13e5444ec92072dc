/*
 * Dialog that lets the user pick several recommended users from a three-column grid, choose a
 * voice and/or text greeting, and then greet every picked user. processLogic loads the candidates,
 * and each of the two tab rows loads a greeting list into a second adapter whose last row opens an
 * editor screen. Sending posts a hello-gift request for each selected user, and each success then
 * sends the chosen voice and text messages through the Tencent IM SDK. messageSendCount counts
 * outstanding users down through messageSend. When it reaches zero, the host callback gets code 1
 * with the greeted ids and the dialog closes, while the close icon reports code 0 with an empty
 * list.
 */
package com.galnera.application.ui.index0.dialog.zhaohu

import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R as YinYuanR
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.model.HttpMethod
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.api.HelloGiftApi
import com.galnera.application.ui.index0.dialog.FreeDsAdapter
import com.galnera.application.ui.index0.match.MatchApi
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi
import com.galnera.mylibrary.base.BaseDialog
import com.galnera.mylibrary.http.model.HttpData
import com.galnera.mylibrary.utils.Constants
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.demo.utils.TUIUtils

import java.io.File
import java.io.IOException

import org.jetbrains.anko.textColorResource

/**
 * 搭讪/打招呼
 */
class DialogHomeZhaoHuNv(
    var mContext: Context,
    var appCompatActivity: AppCompatActivity,
    var mActionListener: (Int, MutableList<String>) -> Unit,
) : BaseDialog(mContext, YinYuanR.style.custom_dialog) {
    /**
     * Grid of candidate users; each item's selected flag alone decides who gets greeted.
     */
    var adapter: FreeDsAdapter? = null
    /**
     * Greeting list for the currently open tab; after a load it always ends with a synthetic row
     * of id -1.
     */
    var adapterZhaoHu: ZhaoHuItemAdapter? = null
    /**
     * Last picked greeting of type 1; its content is used as the audio URL. It stays set across
     * tab switches, so a voice pick and a text pick can both be active.
     */
    var voiceItem: ZhaoHuListApi.Bean? = null
    /**
     * Last picked greeting of type 0; its content is sent as the text message.
     */
    var textItem: ZhaoHuListApi.Bean? = null
    /**
     * Number of selected users whose final step has not yet reported back; set in sendMessage and
     * lowered in messageSend.
     */
    private var messageSendCount = 0
    /**
     * Ids added while sending and handed to the host with code 1.
     */
    private var sel_user_ids = mutableListOf<String>()

    override fun getLayoutRes(): Int {
        return R.layout.dialog_home_zhao_hu_nv
    }

    override fun initLogic() {

        adapter = FreeDsAdapter(mutableListOf(), 2)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            GridSpacingItemDecoration(
                3, DensityUtil.dip2px(mContext, 30F), false
            )
        );

        // Loading placeholder stays until requestList fills the grid; onFail does nothing, so it
        // remains if the request fails.
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        //招呼语
        adapterZhaoHu = ZhaoHuItemAdapter(mutableListOf())
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewZhaoHu)?.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerViewZhaoHu)?.adapter = adapterZhaoHu
    }

    /**
     * Set to 0 after a tap on the voice row and to 1 after a tap on the text row. It picks which
     * editor screen the id -1 row opens, and whether a repeat tap on the same row collapses the
     * panel.
     */
    private var curSelect=0
    override fun setListener() {
        //切换选中状态
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.selected =  ( adapter?.getItem(position)?.selected) != true
            // A full refresh redraws the tapped cell with its new selection state.
            adapter?.notifyDataSetChanged()
        }

        adapterZhaoHu?.setOnItemClickListener { adapter, view, position ->
            var item=adapterZhaoHu?.getItem(position)
            // Elvis binds tighter than ==, so a null item or id becomes 0 and only the appended id
            // -1 row takes this branch.
            if( item?.id ?:0 ==-1 ){
                if(curSelect==1){
                    // When the text tab was opened last (curSelect 1), the text editor opens;
                    // otherwise the voice editor opens.
                    TUIUtils.startActivity("ZhTextActivity",null)
                }else{
                    TUIUtils.startActivity("ZhVoiceActivity",null)
                }


            }else if(item?.type==0){
                textItem=item
                findViewById<TextView>(R.id.tv_text).text=item?.content
            }else if(item?.type==1){
                voiceItem=item
                findViewById<TextView>(R.id.tv_voice).text=item?.title
            }
            // Any tap on a row, including the editor row, collapses the panel.
            hideLlZhanHuTop()

        }

        //关闭事件
        findViewById<android.widget.ImageView>(R.id.iv_close).setOnClickListener {
            // Code 0 with an empty list tells the host that the dialog closed without greeting
            // anyone.
            mActionListener.invoke(0, mutableListOf())
            dismiss()
        }

        //右下角
        findViewById<SleTextButton>(R.id.btn_right).setOnClickListener {
            // The button label decides the action: a label containing the word for close only
            // dismisses, and any other label starts sending.
            if(findViewById<SleTextButton>(R.id.btn_right).text.toString().contains("关闭")){
                dismiss()
            }else {
                sendMessage()
            }
        }

        //语音招呼语
        findViewById<LinearLayout>(R.id.ll_voice).setOnClickListener {

            // Opens the panel when coming from the text tab or when the panel is hidden. A second
            // tap on voice while the voice panel is open collapses it: for example, curSelect 0
            // with the panel visible leads to hideLlZhanHuTop.
            if(curSelect==1 || findViewById<LinearLayout>(R.id.ll_zhan_hu_top).visibility!=View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_zhan_hu_top).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_zhan_hu_bottom)
                    .setBackgroundResource(R.drawable.bg_r25_light_pink_strike_main_bl_br)
                findViewById<TextView>(R.id.tv_voice).textColorResource = YinYuanR.color.colorPrimary
                findViewById<android.widget.ImageView>(R.id.iv_voice)
                    .setImageResource(R.mipmap.home_nv_tan_biao1)
                findViewById<TextView>(R.id.tv_text).textColorResource = YinYuanR.color.color_text9
                findViewById<android.widget.ImageView>(R.id.iv_text)
                    .setImageResource(R.mipmap.home_nv_tan_pict3)
                // Type 1 requests voice greetings.
                requestZhaoHuList(1)
            }else{
                hideLlZhanHuTop()
            }
            // Set after the branch so that the next tap compares against this tab.
            curSelect = 0
        }

        //文字招呼语
        findViewById<LinearLayout>(R.id.ll_text).setOnClickListener {
            if(curSelect==0 || findViewById<LinearLayout>(R.id.ll_zhan_hu_top).visibility!=View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_zhan_hu_top).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_zhan_hu_bottom)
                    .setBackgroundResource(R.drawable.bg_r25_light_pink_strike_main_bl_br)
                findViewById<TextView>(R.id.tv_text).textColorResource = YinYuanR.color.colorPrimary
                findViewById<android.widget.ImageView>(R.id.iv_text)
                    .setImageResource(R.mipmap.home_nv_tan_biao1)
                findViewById<TextView>(R.id.tv_voice).textColorResource = YinYuanR.color.color_text9
                findViewById<android.widget.ImageView>(R.id.iv_voice)
                    .setImageResource(R.mipmap.home_nv_tan_pict3)
                // Type 0 requests text greetings.
                requestZhaoHuList(0)
            }else{
                hideLlZhanHuTop()
            }
            curSelect = 1
        }


    }

    private fun hideLlZhanHuTop(){
        // INVISIBLE keeps the panel's layout space, so the dialog height does not jump when it
        // collapses.
        findViewById<LinearLayout>(R.id.ll_zhan_hu_top).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_zhan_hu_bottom)
            .setBackgroundResource(R.drawable.bg_r99_light_pink_strike_main)
        findViewById<TextView>(R.id.tv_voice).textColorResource = YinYuanR.color.color_text9
        findViewById<android.widget.ImageView>(R.id.iv_voice)
            .setImageResource(R.mipmap.home_nv_tan_pict3)
        findViewById<TextView>(R.id.tv_text).textColorResource = YinYuanR.color.color_text9
        findViewById<android.widget.ImageView>(R.id.iv_text)
            .setImageResource(R.mipmap.home_nv_tan_pict3)
    }

    override fun processLogic() {
        requestList()
    }

    private fun requestList() {
        // Loads the first page of the type 3 match list as the candidate grid.
        EasyHttp.post(appCompatActivity)
            .api(
                MatchApi().setType(3)
                    .setPage(1)
            ).request(object : OnHttpListener<HttpData<MatchApi.Bean?>?> {
                override fun onSucceed(data: HttpData<MatchApi.Bean?>?) {
                    // Replacing the list also replaces the loading empty view once items arrive.
                    adapter?.setList(data?.data?.list!!)
                }

                override fun onFail(e: Exception?) {
                }
            })
    }

    private fun requestZhaoHuList(type:Int) {
        EasyHttp.post(appCompatActivity)
            .api(
                ZhaoHuListApi().setParameters(type.toString(), 1)
                    .setListRow(100)
            ).request(object : OnHttpListener<HttpData<ZhaoHuListApi.ListBean?>?> {
                override fun onSucceed(data: HttpData<ZhaoHuListApi.ListBean?>?) {
                    val beans = data?.data?.list!!
                    // Added after the server items, so the editor-entry row is always last.
                    beans.add(ZhaoHuListApi.Bean().apply { id=-1 })
                    adapterZhaoHu?.setList(beans)
                }

                override fun onFail(e: Exception?) {
                }
            })

    }

    private fun sendMessage() {

        // The counter starts at the number of selected users, and each one later calls messageSend
        // exactly once. For example, with 3 selected the counter is 3, and the third call reaches
        // 0 and closes the dialog.
        messageSendCount = adapter?.data?.filter {it.selected ==true}?.size ?: 0
        if (messageSendCount <= 0) {
            ToastUtils.showShort("请选择至少一个您要搭讪的用户")
        } else {
            // At least one greeting must be chosen; a voice greeting alone is enough.
            if (voiceItem  == null && textItem ==null) {
                ToastUtils.showShort("语音和文字招呼至少选择一项哦~")
            } else {
                val storedUser = MyApplication.getInstance().getStoredUser()
                // Only gender 0 users are checked. They need idcard_status or real_status equal to
                // 1; otherwise they are sent to authentication and nothing is sent.
                if (storedUser.gender == 0 && storedUser.idcard_status != 1 && storedUser.real_status != 1) {
                    ToastUtils.showShort("请先完成实名或真人认证")
                    ActivityUtils.startActivity(AuthenticationCenterActivity::class.java)
                    return
                }
                // Disabling and hiding the button and showing the progress view stops a second
                // send from starting while requests run.
                findViewById<SleTextButton>(R.id.btn_right).isEnabled =false
                findViewById<SleTextButton>(R.id.btn_right).text="正在打招呼~"
                findViewById<SleTextButton>(R.id.btn_right).visibility = View.GONE
                findViewById<SleTextButton>(R.id.progressBar).visibility = View.VISIBLE
                // All gift requests start at once, one per selected user, and their replies can
                // arrive in any order.
                for (index in 0 until (adapter?.data?.size?:0)) {
                    val item = adapter?.getItem(index)
                    if (item?.selected==true) {
                        sel_user_ids.add(item.id.toString())
                        giveHelloGift(item.id.toString())
                    }
                }

            }

        }
    }

    fun sendTextMessage(user_id: String, text: String) {
        // With no text greeting chosen, the user is counted down at once, so a voice-only send can
        // still finish.
        if (text == null || text.isEmpty()) {
            messageSend()
            return;
        }
        val message = V2TIMManager.getMessageManager().createTextMessage(text)
        // Arguments: the receiver id as a single-chat user, no group, priority 0, not limited to
        // online users, and no offline push info.
        V2TIMManager.getMessageManager().sendMessage(
            message,
            user_id,
            null,
            0,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    // Success and failure both count down, so a failed IM send never keeps the
                    // dialog from closing.
                    messageSend()
                    LogUtils.eTag("orange", "TextMessage消息发送成功：${message?.toString()}")

                }

                override fun onError(code: Int, desc: String?) {
                    messageSend()
                    LogUtils.eTag("orange", "TextMessage消息发送失败：${desc}")
                }

                override fun onProgress(progress: Int) {
                }
            }
        )
    }

    fun checkSoundFile(
        user_id: String, greet_voice: String
    ) {
        LogUtils.eTag("orange", "打招呼语音：${greet_voice}")
        // With no URL, no voice message goes to this user; the countdown depends only on the text
        // step.
        if(greet_voice.isEmpty()){
            return
        }
        // Keeps the tail from the last slash. For example, ".../a/b.mp3" gives "/b.mp3", which is
        // cached as AUDIO_PATH + "b.mp3".
        val last = greet_voice.substring(greet_voice.lastIndexOf("/"))
        if (last.isEmpty()) {
            return
        }
        var curLocalPath = Constants.AUDIO_PATH + last.replace("/", "")
        // A cached file is reused instead of downloaded again. The duration is read by preparing
        // the local file; a file that cannot be prepared sends no voice message to this user.
        if (FileUtils.isFileExists(curLocalPath)) {
            LogUtils.eTag("orange", "文件已存在${curLocalPath}")
            sendLocalSound(user_id, curLocalPath)
        } else {
            LogUtils.eTag("orange", "文件不存在${curLocalPath}")
            // A wait dialog covers the download and is dismissed on completion or on error. Each
            // user's download writes its own file, moved into the cache once whole, so parallel
            // downloads of one greeting never write the same file.
            val partFile = File("$curLocalPath.$user_id")
            WaitDialog.show("")
            EasyHttp.download(appCompatActivity)
                .method(HttpMethod.GET)
                .file(partFile)
                .url(greet_voice)
                .listener(object : OnDownloadListener {
                    override fun onStart(file: File?) {
                    }

                    override fun onProgress(file: File?, progress: Int) {
                    }

                    // After the download, the message is sent the same way as in the cached
                    // branch.
                    override fun onComplete(file: File?) {
                        WaitDialog.dismiss()
                        partFile.renameTo(File(curLocalPath))
                        sendLocalSound(user_id, curLocalPath)
                    }

                    // A failed download only closes the wait dialog; no voice message is sent to
                    // this user.
                    override fun onError(file: File?, e: Exception?) {
                        WaitDialog.dismiss()
                    }

                    override fun onEnd(file: File?) {
                    }
                })
                .start()
        }

    }

    //发送语音消息
    /** Sends the local file path with its duration in milliseconds, read by preparing the file. */
    private fun sendLocalSound(user_id: String, curLocalPath: String) {
        val player = MediaPlayer()
        try {
            player.setDataSource(curLocalPath)
            player.prepare()
            sendSoundMessage(user_id, curLocalPath, player.duration)
        } catch (e: IOException) {
        } finally {
            player.release()
        }
    }

    fun sendSoundMessage(
        user_id: String, soundPath: String, duration: Int
    ) {
        // The SDK takes seconds, and integer division truncates, so 4500 ms becomes 4.
        val message = V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration/1000)
        V2TIMManager.getMessageManager().sendMessage(
            message,
            user_id,
            null,
            0,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                // Voice results are only logged and never change messageSendCount.
                override fun onSuccess(message: V2TIMMessage?) {
                    LogUtils.eTag("orange", "SoundMessage消息发送成功：${message?.toString()}")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.eTag("orange", "SoundMessage消息发送失败：${desc}")
                }

                override fun onProgress(progress: Int) {
                }
            }
        )
    }

    fun messageSend() {
        // Each call accounts for one user; the <= check also covers calls made after the counter
        // has already reached zero.
        messageSendCount--
        if (messageSendCount <= 0) {
            ToastUtils.showShort("已打招呼")
            mActionListener.invoke(1, sel_user_ids)
            dismiss()
        }
    }


    override fun show() {
        // Skips showing when the context's activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }
        // Window attributes are set after super.show(), once the dialog window exists.
        super.show()
        val windowManager =
            mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val lp = window?.attributes
        // 88% of the display width; for example, 1080 px gives 950.
        lp?.width = (display.width * 0.88).toInt() //设置宽度
        lp?.height = (WindowManager.LayoutParams.WRAP_CONTENT) //设置高度
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
    }

    /**
     * The gift request must succeed before any greeting is sent to this user.
     */
    private fun giveHelloGift(user_id: String) {
        EasyHttp.post(appCompatActivity)
            .api(
                HelloGiftApi().setParameters(user_id)
            )
            .request(object : OnHttpListener<HttpData<Any?>?> {
                override fun onSucceed(data: HttpData<Any?>?) {
                    // The voice step starts first and may download a file; the text step follows
                    // right away and is the one that reports to the countdown.
                    voiceItem?.content?.let { checkSoundFile(user_id, it) }
                    sendTextMessage(user_id, textItem?.content ?: "")
                }

                override fun onFail(e: Exception?) {
                    // A failed gift counts this user down without sending any message.
                    messageSend()
                }
            })
    }
}
