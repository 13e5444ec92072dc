/*
 * Binds topic cards for a horizontal list. Each card gets a fixed width, its image, its name, its
 * post count and a hot or new badge.
 */
package com.galnera.application.ui.index1.hot

import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.mylibrary.utils.ImageLoader

/**
 * cardWidth is used as the width of each card in pixels; HotFragment passes half the screen
 * width minus 30dp.
 */
class HotHotTopicAdapter(data: MutableList<HotTopicApi.Bean>, var cardWidth: Int) : BaseQuickAdapter<HotTopicApi.Bean, BaseViewHolder>(R.layout.item_hot_hot_toptic, data) {

    override fun convert(holder: BaseViewHolder, item: HotTopicApi.Bean) {

        // A value of zero or less keeps the width from the item layout; otherwise the container's
        // width is overwritten on every bind.
        if (cardWidth > 0) {
            holder.getView<LinearLayout>(R.id.container).apply {
                val params = this.layoutParams
                params.width = cardWidth
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT

                this.layoutParams = params
            }
        }

        ImageLoader.loadImage(context, holder.getView(R.id.iv), item.image)
        holder.setText(com.chatapp.yinyuan.R.id.tv_name, item.name)
            .setText(com.chatapp.yinyuan.R.id.tv_number, item.t_number.toString() + "条动态")
        // icon_type 1 shows only iv_hot and 2 shows only iv_new; any other value hides both, and
        // setting both each time stops a recycled view from keeping an old badge.
        when(item.icon_type) {
            1 -> {
                //hot
                holder.setGone(com.chatapp.yinyuan.R.id.iv_hot, false)
                holder.setGone(com.chatapp.yinyuan.R.id.iv_new, true)
            }
            2 -> {
                //new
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
