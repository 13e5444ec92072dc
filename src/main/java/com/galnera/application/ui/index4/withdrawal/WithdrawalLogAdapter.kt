/*
 * Binds each withdrawal record to an item_money_history row: time, title and amount text, followed
 * by a status label that is always made visible.
 */
package com.galnera.application.ui.index4.withdrawal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class WithdrawalLogAdapter(data: MutableList<WithdrawalLogApi.Bean>) :
    BaseQuickAdapter<WithdrawalLogApi.Bean, BaseViewHolder>(
        R.layout.item_money_history,
        data
    ) {
    /**
     * A null number shows as an empty string. Status 0 reads pending review, 1 reads approved and
     * 2 reads rejected; any other value sets no status text.
     */
    override fun convert(holder: BaseViewHolder, item: WithdrawalLogApi.Bean) {
        holder
            .setText(com.chatapp.yinyuan.R.id.tv_time, item.createtime)
            .setText(com.chatapp.yinyuan.R.id.tv_title, item.title)
            .setText(com.chatapp.yinyuan.R.id.tv_money, item.number ?: "")
            .setGone(R.id.tv_status, false)
        when (item.status) {
            0 -> holder.setText(R.id.tv_status, "待审核")
            1 -> holder.setText(R.id.tv_status, "审核通过")
            2 -> holder.setText(R.id.tv_status, "审核驳回")
        }
    }

}
