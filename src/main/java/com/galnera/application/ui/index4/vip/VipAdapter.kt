/*
 * Binds each VipListApi.Bean.VipconfigDTO plan to item_vip: title, struck-through info text,
 * money, bonus gold and price difference. The checked flag chooses between selected and unselected
 * styling. Selection state lives on the items themselves and is set by VipActivity, which rebinds
 * the list after changing it.
 */
package com.galnera.application.ui.index4.vip

import android.graphics.Paint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class VipAdapter(data: MutableList<VipListApi.Bean.VipconfigDTO>) : BaseQuickAdapter<VipListApi.Bean.VipconfigDTO, BaseViewHolder>(R.layout.item_vip, data) {

    override fun convert(holder: BaseViewHolder, item: VipListApi.Bean.VipconfigDTO) {
        holder.setText(R.id.tv, item.title)
            .setText(R.id.tv_old, item.info)
            .setText(R.id.tv_new, item.money)
            .setText(R.id.tv_zeng,"送"+item.gold_num+"金币")
            .setText(R.id.tv_li_jian_n,"立减"+item.diff_price+"元")
            .setText(R.id.tv_li_jian_s,"立减"+item.diff_price+"元")
        // Assigning paint.flags replaces every existing flag with the strike-through flag, which
        // is why anti-aliasing is switched back on right after.
        holder.getView<TextView>(R.id.tv_old).apply{
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            paint.isAntiAlias = true
        }
        // A null checked counts as unselected. The two price-difference labels swap: selected
        // items show tv_li_jian_s and hide tv_li_jian_n, and unselected items do the reverse.
        if (item.checked == true){
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg,R.drawable.bg_r10_withdrawal_y)
            holder.setTextColor(R.id.tv_zeng,ContextCompat.getColor(context,com.chatapp.yinyuan.R.color.color_text3))
            holder.setGone(R.id.tv_li_jian_s,false)
            holder.setGone(R.id.tv_li_jian_n,true)
        }else{
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg,R.drawable.bg_r10_withdrawal_n)
            holder.setTextColor(R.id.tv_zeng,ContextCompat.getColor(context,com.chatapp.yinyuan.R.color.color_text9))
            holder.setGone(R.id.tv_li_jian_s,true)
            holder.setGone(R.id.tv_li_jian_n,false)
        }
    }
}
