/*
 * Binds FriendApi.Bean items to item_friend rows with avatar, nickname, update time and value. It
 * also clears tv_content on every bind, so a recycled row never keeps text from an earlier item.
 */
package com.galnera.application.ui.index3.friend

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.utils.ImageLoader

class FriendAdapter constructor(data: MutableList<FriendApi.Bean>) :
    BaseQuickAdapter<FriendApi.Bean, BaseViewHolder>(R.layout.item_friend, data) {
    override fun convert(holder: BaseViewHolder, item: FriendApi.Bean) {
        ImageLoader.loadHead(context, holder.getView(R.id.riv), item.avatar)
        holder.setText(R.id.tv_nickname, item.nickname)
            .setText(R.id.tv_time, item.updatetime)
            .setText(R.id.tv_content, "")
            .setText(R.id.tv_qin, item.value)

        // The status rule matches the called list: 1 gives green and anything else gives gray.
        // Below zero the dot is hidden, so -1 removes it while 0 leaves it gray.
        holder.setImageResource(
            R.id.iv_online_status, if (item.is_active == 1) {
                R.color.green
            } else {
                R.color.text_color_gray
            }
        ).setGone(R.id.iv_online_status, item.is_active < 0)
    }

}
