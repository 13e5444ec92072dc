/*
 * Binds one HotTopicApi.Bean per row of the hot-topic list. Each row shows the topic image, name
 * and post count, plus at most one badge. The hot and new badges are chosen from the icon type.
 */
package com.galnera.application.ui.index1.hot.hottopic

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.mylibrary.utils.ImageLoader

class TopicAdapter(data: MutableList<HotTopicApi.Bean>) :
    BaseQuickAdapter<HotTopicApi.Bean, BaseViewHolder>(R.layout.item_hot_toptic, data) {

    override fun convert(holder: BaseViewHolder, item: HotTopicApi.Bean) {

        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv), item.getImage())

        // The count is followed by a fixed suffix, so 12 shows as "12 条动态".
        holder.setText(com.chatapp.yinyuan.R.id.tv_name, item.getName())
            .setText(com.chatapp.yinyuan.R.id.tv_number, item.getT_number().toString() + " 条动态")


        // Icon type 1 shows only the hot badge and 2 shows only the new badge. Any other value
        // hides both, so a row never shows both badges at once.
        when (item.getIcon_type()) {
            1 -> {
                holder.setGone(com.chatapp.yinyuan.R.id.iv_hot, false)
                holder.setGone(com.chatapp.yinyuan.R.id.iv_new, true)
            }
            2 -> {
                holder.setGone(com.chatapp.yinyuan.R.id.iv_hot, true)
                holder.setGone(com.chatapp.yinyuan.R.id.iv_new, false)
            }
            else -> {
                holder.setGone(com.chatapp.yinyuan.R.id.iv_hot, true)
                holder.setGone(com.chatapp.yinyuan.R.id.iv_new, true)
            }
        }


    }
}
