/*
 * Binds each report-type entry to a row, showing its name and switching the pill background and
 * text colour according to whether the entry is checked.
 */
package com.galnera.application.ui.index4.report

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class ReportAdapter(data: MutableList<ReportTypeApi.Bean>) :
    BaseQuickAdapter<ReportTypeApi.Bean, BaseViewHolder>(R.layout.item_report, data) {
    override fun convert(holder: BaseViewHolder, item: ReportTypeApi.Bean) {
        holder.setText(R.id.tv, item.name)
        // Only an explicit true counts as selected, so false and null both get the unselected
        // white-free style.
        if (item.checked == true) {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_main)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.white))
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r99_biao_qian_n)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
        }
    }
}
