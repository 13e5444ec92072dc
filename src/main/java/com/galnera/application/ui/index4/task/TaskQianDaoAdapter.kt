/*
 * Binds the seven day cells of the check-in strip, choosing the shapes and colours by substring
 * tests on each day's title. A title containing "1" gets the left rounded cap, a title containing
 * "7" loses the right-hand connector, and the checked flag switches between two palettes. The
 * next-day badge appears only on cells whose title contains the bean's next_day text.
 */
package com.galnera.application.ui.index4.task

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.task.dialog.QianDaoConfigApi

class TaskQianDaoAdapter(data: MutableList<QianDaoConfigApi.Bean.ListDTO>) : BaseQuickAdapter<QianDaoConfigApi.Bean.ListDTO, BaseViewHolder>(R.layout.item_task_qian_dao, data) {


    override fun convert(holder: BaseViewHolder, item: QianDaoConfigApi.Bean.ListDTO) {
        holder.setText(R.id.tv, item.title)
        // A substring test, not an equality check, so any title with the digit 1 in it (for
        // example "10") also counts as the first cell.
        if (item.title.contains("1")) {
            holder.setGone(R.id.ll_round_corner, false)
            holder.setVisible(R.id.cl_next_day, false)
        } else {
            // Cells other than the first hide the cap and instead decide whether to show the
            // next-day badge.
            holder.setGone(R.id.ll_round_corner, true)
            if (item.title.contains(item.next_day)) {
                holder.setVisible(R.id.cl_next_day, true)
            } else {
                holder.setVisible(R.id.cl_next_day, false)
            }
        }
        // 选中状态
        if (item.isChecked == false) {
            holder.setBackgroundResource(R.id.ll_round_corner, R.drawable.bg_r99_task_qd_l_y)
            holder.setBackgroundColor(com.chatapp.yinyuan.R.id.ll_bg, Color.parseColor("#FFECD7"))
            holder.setBackgroundColor(R.id.ll_bg_right, Color.parseColor("#FFECD7"))
            holder.setBackgroundResource(R.id.cl_bg, R.drawable.bg_r99_task_qd_y)
            holder.setGone(R.id.iv_cover, false)
        } else {
            holder.setBackgroundResource(R.id.ll_round_corner, R.drawable.bg_r99_task_qd_l_n)
            holder.setBackgroundColor(com.chatapp.yinyuan.R.id.ll_bg, Color.parseColor("#FFF4E6"))
            holder.setBackgroundColor(R.id.ll_bg_right, Color.parseColor("#FFECD7"))
            holder.setBackgroundResource(R.id.cl_bg, R.drawable.bg_r99_task_qd_n)
            holder.setGone(R.id.iv_cover, true)
        }
        // 最后一条
        if (item.title.contains("7")) {
            holder.setGone(R.id.ll_bg_right, true)
        } else {
            holder.setGone(R.id.ll_bg_right, false)
        }
    }
}
