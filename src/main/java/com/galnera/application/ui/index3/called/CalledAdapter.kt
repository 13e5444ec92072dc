/*
 * Binds each CalledApi.Bean to an item_called row, filling avatar, nickname, time and desc, with
 * null strings shown as empty. It also sets an online-status dot whose colour and visibility come
 * from is_active.
 */
package com.galnera.application.ui.index3.called

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.utils.ImageLoader

class CalledAdapter constructor(data: MutableList<CalledApi.Bean>) :
    BaseQuickAdapter<CalledApi.Bean, BaseViewHolder>(R.layout.item_called, data) {
    override fun convert(holder: BaseViewHolder, item: CalledApi.Bean) {
        ImageLoader.loadHead(context, holder.getView(R.id.riv), item.avatar ?: "")
        holder.setText(R.id.tv_nickname, item.nickname ?: "")
            .setText(R.id.tv_time, item.createtime ?: "")
            .setText(R.id.tv_call_time, item.desc ?: "")
        // is_active 1 gives green and any other value gives gray. A negative value hides the dot,
        // so 0 shows a gray dot and -1 shows none.
        holder.setImageResource(
            R.id.iv_online_status, if (item.is_active == 1) {
                R.color.green
            } else {
                R.color.text_color_gray
            }
        ).setGone(R.id.iv_online_status, item.is_active < 0)
    }

}
