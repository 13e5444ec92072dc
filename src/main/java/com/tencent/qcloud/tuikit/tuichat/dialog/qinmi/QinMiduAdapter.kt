/*
 * Binds each level entry to a row showing its level number, name and a status label picked from
 * is_unlock. Exactly one case, is_unlock 2, gets the highlighted background with white text. Every
 * other value gets the plain background with pink text.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R

class QinMiduAdapter(data: MutableList<QinMiDuApi.Bean.LevelListDTO>) :
    BaseQuickAdapter<QinMiDuApi.Bean.LevelListDTO, BaseViewHolder>(R.layout.item_qin_mi_du, data) {

    override fun convert(holder: BaseViewHolder, item: QinMiDuApi.Bean.LevelListDTO) {

        // A null name becomes "", so a reused row never keeps the previous item's name.
        holder.setText(R.id.tv3, item.name ?: "")
        holder.setText(R.id.tv1, "Lv." + item.level)
        // Codes 1, 2 and 3 each get their own label.
        when (item.is_unlock) {
            1 -> {
                holder.setText(R.id.tv5, "已解锁")
            }
            2 -> {
                holder.setText(R.id.tv5, "当前")
            }
            3 -> {
                holder.setText(R.id.tv5, "未解锁")
            }
            else->{
                // Unknown codes clear the label for the same reuse reason.
                holder.setText(R.id.tv5, "")
            }
        }
        // Colours are set in both branches so that recycled rows never keep the highlight from an
        // earlier binding.
        if (item.is_unlock == 2) {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.bg_qi_mi_du_bg_y)
            holder.setTextColor(R.id.tv1, Color.WHITE)
            holder.setTextColor(R.id.tv2, Color.WHITE)
            holder.setTextColor(R.id.tv3, Color.WHITE)

            holder.setTextColor(R.id.tv4, Color.WHITE)
            holder.setTextColor(R.id.tv5, Color.WHITE)
        } else {
            // Example: is_unlock 1 or 3 lands here, giving background bg_qi_mi_du_bg_n and #FFC8DE
            // on all five text views.
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.bg_qi_mi_du_bg_n)
            holder.setTextColor(R.id.tv1, Color.parseColor("#FFC8DE"))
            holder.setTextColor(R.id.tv2, Color.parseColor("#FFC8DE"))
            holder.setTextColor(R.id.tv3, Color.parseColor("#FFC8DE"))

            holder.setTextColor(R.id.tv4, Color.parseColor("#FFC8DE"))
            holder.setTextColor(R.id.tv5, Color.parseColor("#FFC8DE"))
        }
    }

}
