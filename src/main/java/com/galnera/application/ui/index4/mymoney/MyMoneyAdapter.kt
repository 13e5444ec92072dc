/*
 * Binds one gold recharge package per cell: the gold amount, the first-recharge bonus and the
 * price with a ￥ prefix, showing null text fields as empty.
 */
package com.galnera.application.ui.index4.mymoney

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class MyMoneyAdapter(data: MutableList<MyMoneyApi.Bean.GoldconfigDTO>) :
    BaseQuickAdapter<MyMoneyApi.Bean.GoldconfigDTO, BaseViewHolder>(R.layout.item_charge, data) {
    override fun convert(holder: BaseViewHolder, item: MyMoneyApi.Bean.GoldconfigDTO) {
        holder.setText(
            com.chatapp.yinyuan.R.id.tv_gold,
            item.gold ?: ""
        ).setText(R.id.tv_zeng, item.first_gold.toString())
            .setText(R.id.btn_buy, "￥" + (item.money ?: ""))
        holder.setGone(
            R.id.ll_zeng,
            StringUtils.equals(item.first_gold.toString(), "0"))
        // The bonus row also hides when is_first is not 0; a zero bonus stays hidden either way.
        if (item.is_first != 0) holder.setGone(R.id.ll_zeng, true)

    }
}
