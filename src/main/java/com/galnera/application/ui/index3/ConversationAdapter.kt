/*
 * Binds IM conversations to rows. The face URL goes to ImageLoader's head loader, the last message
 * becomes a short preview through text(), its time is formatted, and the unread badge is capped
 * and hidden when empty.
 */
package com.galnera.application.ui.index3

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.utils.ImageLoader
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage

/** 会话列表的一行：头像、昵称、最后一条消息及其时间、未读数 */
class ConversationAdapter(data: MutableList<V2TIMConversation>) :
    BaseQuickAdapter<V2TIMConversation, BaseViewHolder>(R.layout.item_conversation, data) {
    override fun convert(holder: BaseViewHolder, item: V2TIMConversation) {
        ImageLoader.loadHead(context, holder.getView(R.id.riv), item.faceUrl)
        val message = item.lastMessage
        holder.setText(R.id.tv_nickname, item.showName)
            .setText(R.id.tv_content, message?.let { text(it) } ?: "")
            .setText(R.id.tv_time, message?.let { TimeUtils.millis2String(it.timestamp * 1000, "MM-dd HH:mm") } ?: "")
            .setText(R.id.tv_unread_number, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
            .setGone(R.id.tv_unread_number, item.unreadCount <= 0)
    }

    /**
     * Only text messages show their content, with a null textElem shown as blank. Other listed
     * kinds map to fixed string resources, and anything else gets the generic notify string.
     */
    private fun text(message: V2TIMMessage): String = when (message.elemType) {
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text ?: ""
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> context.getString(R.string.main_new_message_image)
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> context.getString(R.string.main_new_message_voice)
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> context.getString(R.string.main_new_message_video)
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> context.getString(R.string.main_new_message_file)
        V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> context.getString(R.string.main_new_message_location)
        V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> context.getString(R.string.main_new_message_face)
        else -> context.getString(R.string.main_new_message_notify)
    }
}
