/*
 * Shows a three-column grid of users loaded from the server, lets the user tick several, then for
 * each ticked user requests a greeting gift and sends a random greeting text over Tencent IM
 * before closing. Loading is chained: greeting texts are fetched first and only on success is the
 * user list requested, so the greeting pool is filled before users appear. Sending is tracked by
 * messageSendCount, a countdown shared by every per-user chain; each chain ends in one messageSend
 * call whatever the gift or text outcome. mActionListener gets code 1 with the picked ids once the
 * countdown ends, or code 0 with an empty list when closed by the X.
 */
package com.galnera.application.ui.index0.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.MyApplication
import com.galnera.application.ui.index0.api.BoyHelloWordApi
import com.galnera.application.ui.index0.api.HelloGiftApi
import com.galnera.application.ui.index0.match.MatchApi
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity
import com.galnera.mylibrary.base.BaseDialog
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class DialogFreeDs(
    var mContext: Context,
    var lifecycleOwner: LifecycleOwner,
    var mActionListener: (Int, MutableList<String>) -> Unit
) :
    BaseDialog(mContext, com.chatapp.yinyuan.R.style.custom_dialog) {

    /**
     * Created in initLogic; the item click handler in setListener is attached through it with ?.,
     * so if it were still null there, taps would not be wired.
     */
    private var adapter: FreeDsAdapter? = null

    override fun getLayoutRes(): Int = R.layout.dialog_da_shan_free

    override fun initLogic() {
        // Gender 1 makes every cell load its avatar with ImageLoader.loadImage rather than
        // loadHead.
        adapter = FreeDsAdapter(mutableListOf(), 1)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)
            ?.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dip2px(mContext, 10f), false))
        // The loading view stays visible until requestUserList supplies a non-null list, so it
        // remains if either request fails.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = this@DialogFreeDs.adapter?.getItem(position)
            // A null selected flag counts as unselected, so the first tap always selects; the
            // whole list is then redrawn to update the tick.
            bean?.selected = bean?.selected != true
            this@DialogFreeDs.adapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            mActionListener.invoke(0, mutableListOf())
            dismiss()
        }
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            // The label decides the action: one containing 关闭 (close) only dismisses, any other
            // label starts sending.
            if (findViewById<SleTextButton>(R.id.btn_submit).text.toString().contains("关闭")) dismiss() else sendMessage()
        }
    }

    override fun processLogic() {
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(lifecycleOwner)
            .api(BoyHelloWordApi())
            .request(object : OnHttpListener<BoyHelloWordApi.HttpData?> {
                override fun onSucceed(result: BoyHelloWordApi.HttpData?) {
                    result?.data?.let {
                        // Clearing before adding replaces the pool; when data is null the previous
                        // pool is kept.
                        boy_hello_word_list.clear()
                        boy_hello_word_list.addAll(it)
                    }
                    // Runs only after the greeting request succeeds; on failure just a toast
                    // appears and no users are ever requested.
                    requestUserList()
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message)
                }

            })
    }

    private fun requestUserList() {
        EasyHttp.post(lifecycleOwner)
            .api(
                MatchApi()
                    .setType(3)
                    .setPage(1)
            )
            .request(object : OnHttpListener<MatchApi.HttpData?> {
                override fun onSucceed(result: MatchApi.HttpData?) {
                    // If lists or list is null the adapter keeps its empty data.
                    result?.lists?.list?.let {
                        adapter?.setNewInstance(it)
                    }
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message)
                }
            })
    }

    /**
     * Countdown for the send round, e.g. three ticked users set it to 3, each finished chain
     * lowers it and the third brings it to 0, which closes the dialog.
     */
    private var messageSendCount = 0
    private fun sendMessage() {

        messageSendCount = adapter?.data?.filter { t -> t.selected == true }?.size ?: 0

        // With nothing ticked the method stops before the button is hidden, so the user can tick
        // and retry.
        if (messageSendCount <= 0) {
            ToastUtils.showShort("请选择至少一个您要搭讪的用户")
            return
        }

        // For gender 0, either idcard_status or real_status equal to 1 is enough to continue; with
        // neither, the user is sent to the authentication screen and nothing is sent.
        if (MyApplication.getInstance().storedUser.gender == 0 && MyApplication.getInstance().storedUser.idcard_status != 1 && MyApplication.getInstance().storedUser.real_status != 1)
        {
            ToastUtils.showShort("请先完成实名或真人认证")
            ActivityUtils.startActivity(AuthenticationCenterActivity::class.java)
            return
        }

        // Hiding and disabling the button before any request starts keeps a second tap from
        // starting another round that would reset the shared countdown mid-flight.
        findViewById<SleTextButton>(R.id.btn_submit).isEnabled = false
        findViewById<SleTextButton>(R.id.btn_submit).text = "正在搭讪~"
        findViewById<SleTextButton>(R.id.btn_submit).visibility = View.GONE
        findViewById<SleTextButton>(R.id.progressBar).visibility = View.VISIBLE

        (0 until (adapter?.data?.size ?: 0)).forEach { pos ->
            val bean = adapter?.getItem(pos)
            if (bean?.selected == true) {
                // The id is recorded before its requests run, so the ids reported with code 1
                // include users whose gift or text failed.
                sel_user_ids.add(bean.id.toString())
                giveHelloGift(bean.id.toString())
            }
        }
    }
    /**
     * Pool of greetings filled by requestList; while empty, sendTextMessage sends nothing and only
     * counts down.
     */
    private var boy_hello_word_list: MutableList<BoyHelloWordApi.Bean> = mutableListOf()
    private fun sendTextMessage(user_id: String, text: String?) {
        // With no greeting to send, the user is counted down at once, so the dialog still closes.
        if (text.isNullOrEmpty()) {
            messageSend()
            return
        }
        // 1. 创建消息
        val message = V2TIMManager.getMessageManager().createTextMessage(text)
        // 2. 发送消息，成功或失败会有相应的回调
        V2TIMManager.getMessageManager().sendMessage(message, user_id, null, 0, false, null,
            object : V2TIMSendCallback<V2TIMMessage?> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    messageSend()
                    LogUtils.eTag("orange", "TextMessage消息发送成功：" + v2TIMMessage?.toString())
                }

                // Counting down on error as well as success keeps one failed message from holding
                // the dialog open.
                override fun onError(code: Int, desc: String?) {
                    messageSend()
                    LogUtils.eTag("orange", "TextMessage消息发送失败：$desc")
                }
            })
    }

    private fun messageSend() {
        // Each chain's final step; the report and dismiss happen once the count drops to zero or
        // below.
        messageSendCount--
        if (messageSendCount <= 0) {
            ToastUtils.showShort("已搭讪")
            mActionListener.invoke(1, sel_user_ids)
            dismiss()
        }
    }

    override fun show() {
        // Returns without showing when the activity behind mContext is no longer alive, since a
        // dialog window cannot be attached to it.
        if (!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        // Window attributes are changed after super.show so the dialog spans the full display
        // width, wraps its height and stays centred.
        val windowLayoutParams = window?.attributes
        windowLayoutParams?.width = defaultDisplay.width
        windowLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = windowLayoutParams
        window?.setGravity(Gravity.CENTER)
    }

    private fun giveHelloGift(user_id: String) {
        EasyHttp.post(lifecycleOwner)
            .api(
                HelloGiftApi()
                    .setParameters(user_id)
            )
            .request(object : OnHttpListener<HelloGiftApi.HttpData?> {
                override fun onSucceed(result: HelloGiftApi.HttpData?) {
                    // Each user gets a greeting picked at random from the loaded list, or none when
                    // the list is empty.
                    sendTextMessage(user_id, boy_hello_word_list.randomOrNull()?.message)
                }

                // The text is still sent after a failed gift request, so the countdown always
                // advances for this user.
                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message)
                    sendTextMessage(user_id, boy_hello_word_list.randomOrNull()?.message)
                }
            })
    }

    /**
     * Ids of every ticked user in the round, handed to mActionListener with code 1.
     */
    private var sel_user_ids: MutableList<String> = mutableListOf()
}
