/*
 * Binds each MineBean benefit to item_vip_item, showing its title and icon resource in the grid
 * built by VipActivity.initTeQuan.
 */
package com.galnera.application.ui.index4.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.MineBean

class VipItemAdapter(data: MutableList<MineBean>) : BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_vip_item, data) {

    override fun convert(holder: BaseViewHolder, item: MineBean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_name, item.title)
            .setImageResource(R.id.iv,item.imageResource)
    }
}
