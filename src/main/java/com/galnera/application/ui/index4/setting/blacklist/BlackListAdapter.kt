/*
 * Binds each blocked-user entry to an item_black_list row: the avatar through
 * ImageLoader.loadHead, the nickname, and the block time after a label.
 */
package com.galnera.application.ui.index4.setting.blacklist

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

class BlackListAdapter(data: MutableList<BlackListApi.Bean>) :
    BaseQuickAdapter<BlackListApi.Bean, BaseViewHolder>(R.layout.item_black_list, data) {

    override fun convert(holder: BaseViewHolder, item: BlackListApi.Bean) {
        ImageLoader.loadHead(context, holder.getView<ImageView>(com.chatapp.yinyuan.R.id.riv),item.avatar)
        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname, item.nickname)
        // A null createtime leaves the label with nothing after it instead of printing "null".
        holder.setText(com.chatapp.yinyuan.R.id.tv_time, "拉黑时间：${item.createtime?:""}")
    }
}
