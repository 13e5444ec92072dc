/*
 * Binds each MineBean into an item_mine row, filling the name and description text views with its
 * title and content and the image view with its image resource.
 */
package com.galnera.application.ui.index4

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class MineAdapter(data: MutableList<MineBean>) :
    BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_mine, data) {

    override fun convert(holder: BaseViewHolder, item: MineBean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_name, item.title)
            .setText(com.chatapp.yinyuan.R.id.tv_desc, item.content)
            .setImageResource(R.id.iv, item.imageResource)
    }
}
