/*
 * Binds hobby rows into item_hobby with a repeating four-style palette driven by each item's index
 * rather than by a checked flag. convert folds the index into 1..4 and picks the matching
 * background and fixed text color, so neighbouring indexes get different looks.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi

class MyHobbyAdapter(data: MutableList<OptionsApi.Bean.EnumHobbyBean.ListBean>, var type: Int): BaseQuickAdapter<OptionsApi.Bean.EnumHobbyBean.ListBean, BaseViewHolder>(R.layout.item_hobby, data) {
    override fun convert(holder: BaseViewHolder, item: OptionsApi.Bean.EnumHobbyBean.ListBean?) {
        holder.setText(R.id.tv, item?.name)
        // A null item or a null index becomes 0, which the loop leaves unchanged and the else
        // branch styles.
        var index = item?.index ?: 0
        // Cycle the four styles: fold the index back into 1..4
        while (true) {
            // Repeated subtraction acts like a modulo for positive values: 9 becomes 5 and then 1,
            // and 8 becomes 4, so multiples of four map to style 4 rather than 0. Values of 0 or
            // below are never changed.
            if (index > 4) {
                index -= 4
            } else {
                break
            }
        }
        when (index) {
            1 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_hobby1)
                holder.setTextColor(R.id.tv, Color.parseColor("#FF72E3"))
            }

            2 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_hobby2)
                holder.setTextColor(R.id.tv, Color.parseColor("#7283FF"))
            }

            3 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_hobby3)
                holder.setTextColor(R.id.tv, Color.parseColor("#FFC272"))
            }
            4 -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_my_hobby4)
                holder.setTextColor(R.id.tv, Color.parseColor("#72EDFF"))
            }
            else -> {
                holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_hobby_y3)
                holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text9))
            }
        }
    }
}
