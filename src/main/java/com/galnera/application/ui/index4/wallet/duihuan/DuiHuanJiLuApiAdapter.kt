/*
 * Binds each wallet record Bean to an item row: the formatted time, the remark as the title, and a
 * signed amount coloured by its sign.
 */
package com.galnera.application.ui.index4.wallet.duihuan

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.MyTimeUtils

class DuiHuanJiLuApiAdapter(data: MutableList<DuiHuanJiLuApi.Bean>, var type: Int) : BaseQuickAdapter<DuiHuanJiLuApi.Bean, BaseViewHolder>(R.layout.item_money_history, data) {
    /**
     * A null createtime is formatted as timestamp "0".
     */
    override fun convert(helper: BaseViewHolder, item: DuiHuanJiLuApi.Bean) {
        //时间
        helper.setText(com.chatapp.yinyuan.R.id.tv_time, MyTimeUtils().timestamp2String(item.createtime ?: "0"))

        //交易金额
        var money = item.change_value ?: ""
        // Any value without a minus sign gets a "+": "5" becomes "+5", while "-3" stays as it is.
        // A null change_value therefore shows just "+".
        if (!money.contains("-")) money = "+" + (item.change_value ?: "")

        //标题
        helper.setText(com.chatapp.yinyuan.R.id.tv_title, item.remark ?: "")
            .setText(com.chatapp.yinyuan.R.id.tv_money, money)
        // Negative amounts are grey, and positive or null amounts use colorPrimaryDark.
        if (item.change_value?.contains("-") == true) {
            helper.setTextColor(com.chatapp.yinyuan.R.id.tv_money, Color.parseColor("#999999"))
        } else {
            helper.setTextColor(com.chatapp.yinyuan.R.id.tv_money, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimaryDark))
        }
    }
}
