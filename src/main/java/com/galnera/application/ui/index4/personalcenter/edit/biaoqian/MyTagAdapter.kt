/*
 * Renders each EnumTagBean as a white-text tag whose background cycles through three drawables by
 * the item's index.
 */
package com.galnera.application.ui.index4.personalcenter.edit.biaoqian

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi

class MyTagAdapter(data: MutableList<OptionsApi.Bean.EnumTagBean>) :
    BaseQuickAdapter<OptionsApi.Bean.EnumTagBean, BaseViewHolder>(R.layout.item_hobby, data) {
    override fun convert(holder: BaseViewHolder, item: OptionsApi.Bean.EnumTagBean) {
        holder.setText(R.id.tv, item.name)
        holder.setTextColor(R.id.tv, Color.WHITE)
        // Subtracts 3 until the value is at most 3, so indexes 1, 4 and 7 map to 1, and 5 maps to
        // 2. The item's own index is left unchanged.
        var index = item.index
        while (index > 3) {
            index-=3
        }
        when (index) {
            1 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_tag1)
            }
            2 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_tag2)
            }
            3 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_tag3)
            }
           else -> {
               holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_tag4)
           }
        }
    }

}
