/*
 * Binds one income or expense record per row: time, description and signed amount. The unit and
 * colour depend on the amount's sign and on the adapter's type.
 */
package com.galnera.application.ui.index4.moneyhistory

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R

class MoneyHistoryAdapter(
    data: MutableList<MoneyHistoryApi.Bean>,
    var type: Int //0:余额  1: 金币
) : BaseQuickAdapter<MoneyHistoryApi.Bean, BaseViewHolder>(com.galnera.application.R.layout.item_money_history, data) {

    override fun convert(holder: BaseViewHolder, item: MoneyHistoryApi.Bean) {
        holder.setText(R.id.tv_time, item.createtime)

        // A null change_value becomes "", which then shows as just "+".
        var change_value = item.change_value ?: ""
        // Any "-" counts as negative, not only a leading one. For example, "12.5" becomes "+12.5"
        // and "-3" stays "-3".
        if(!change_value.contains("-")){
            change_value = "+${item.change_value ?: ""}"
        }

        // With type 0, "+12.5" renders as "+12.5元". With type 1, "-3" renders as "-3金币".
        val money = if (type == 0) "${change_value}元" else "${change_value}金币"

        holder.setText(R.id.tv_title, item.log_text).setText(R.id.tv_money, money)

        // Tests the raw value rather than the prefixed one, so a null amount gets the positive
        // colour.
        if (item.change_value?.contains("-") == true) {
            holder.setTextColor(R.id.tv_money, Color.parseColor("#999999"))
        } else {
            holder.setTextColor(R.id.tv_money, ContextCompat.getColor(context, R.color.colorPrimaryDark))
        }
    }
}
