/*
 * Renders each EnumTagBean as a tag chip showing its name: a filled background with white text
 * when checked, and the other background with color_text3 text otherwise.
 */
package com.galnera.application.ui.index4.personalcenter.edit.biaoqian

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi

class EditTagAdapter(data: MutableList<OptionsApi.Bean.EnumTagBean>) :
    BaseQuickAdapter<OptionsApi.Bean.EnumTagBean, BaseViewHolder>(R.layout.item_edit_tag, data) {
    override fun convert(holder: BaseViewHolder, item: OptionsApi.Bean.EnumTagBean) {
        holder.setText(R.id.tv, item.name)
        // Comparing with true means a null checked flag draws as unchecked. Both branches set the
        // background and the color because a recycled holder keeps the styling of its previous
        // item.
        if (item.checked == true) {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_biao_qian_y)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context,R.color.white))
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_biao_qian_n)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
        }
    }

}
