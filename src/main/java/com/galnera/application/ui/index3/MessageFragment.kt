/*
 * Shows the IM conversation list below a fixed notifications row. requestList asks the
 * conversation manager for up to 100 conversations and hands them to the base class's refresh
 * helpers. The new-message listener is added in processLogic and removed in onDestroyView, so it
 * lives only as long as the view.
 */
package com.galnera.application.ui.index3

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.application.R
import com.galnera.application.ui.index3.notify.NotifyActivity
import com.galnera.mylibrary.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.demo.utils.TUIUtils

/**
 * 会话列表：系统通知入口，下面是与每位用户的会话（最后一条消息、未读数，最新在前）；点开进入聊天。
 * 回到前台、下拉、收到新消息或 `conversation_list_refresh` 时重新加载。
 */
class MessageFragment : BaseFragment() {
    val adapter = ConversationAdapter(ArrayList())

    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            requestList()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_message

    override fun initAll() {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_notify).setOnClickListener {
            startActivity(Intent(requireActivity(), NotifyActivity::class.java))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).apply {
            // Load-more is off because requestList always reads from offset 0 and never pages.
            setEnableLoadMore(false)
            setOnRefreshListener { requestList() }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // The unread count is cleared before the chat opens, so the badge is gone when the
            // list reloads. The null callback ignores the outcome.
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(item.conversationID, 0, 0, null)
            TUIUtils.startChat(item.userID, item.showName, V2TIMConversation.V2TIM_C2C)
        }
    }

    override fun processLogic() {
        // Tied to the view lifecycle, so the observer ends with the view. Any post on the key
        // reloads the list, whatever its value.
        LiveEventBus.get<Any>("conversation_list_refresh").observe(viewLifecycleOwner) { requestList() }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
    }

    override fun onResume() {
        super.onResume()
        requestList()
    }

    override fun onDestroyView() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        super.onDestroyView()
    }

    private fun requestList() {
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // Replies can arrive after the view is destroyed, so the callback returns before
                // touching the refresh layout or the adapter.
                if (view == null) return
                smartRefreshOnFinish()
                smartRefreshAddListData(adapter, result.conversationList)
            }

            override fun onError(code: Int, desc: String?) {
                // On error only the spinner stops; the list keeps what it showed.
                if (view != null) smartRefreshOnFinish()
            }
        })
    }
}
