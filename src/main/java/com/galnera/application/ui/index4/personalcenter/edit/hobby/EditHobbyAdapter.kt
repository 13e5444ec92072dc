/*
 * Binds hobby option rows into item_hobby, showing each item's name and styling the row by its
 * checked flag. Checked rows get one of three highlight backgrounds and text colors, chosen by the
 * adapter-wide type. Unchecked rows all share one neutral style, and type 1 looks the same as any
 * unknown type.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi

class EditHobbyAdapter(data: MutableList<OptionsApi.Bean.EnumHobbyBean.ListBean>, var type: Int): BaseQuickAdapter<OptionsApi.Bean.EnumHobbyBean.ListBean, BaseViewHolder>(R.layout.item_hobby, data) {
    override fun convert(holder: BaseViewHolder, item: OptionsApi.Bean.EnumHobbyBean.ListBean) {
        holder.setText(R.id.tv, item?.name)
        // A null item or a null checked flag is treated as unchecked, since only an explicit true
        // enters the highlight branch.
        var isCheck = item?.checked
        if (isCheck == true) {
            // Every branch sets both the background and the text color, so a recycled holder never
            // keeps the previous row's style. Changing type only restyles rows when they are bound
            // again.
            when (type) {
                1 -> {
                    holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_y1)
                    holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
                }

                2 -> {
                    holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_y2)
                    holder.setTextColor(R.id.tv, Color.parseColor("#FF8920"))
                }

                3 -> {
                    holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_y3)
                    holder.setTextColor(R.id.tv, Color.parseColor("#E720FF"))
                }
                else -> {
                    holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_y1)
                    holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
                }
            }
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_n)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text9))
        }
    }
}
