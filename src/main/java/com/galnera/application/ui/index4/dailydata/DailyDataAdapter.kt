/*
 * Binds each record to item_daily_data. The remark is shown as the title, or blank when it is
 * null, and change_value is shown as the amount with the diamond unit appended.
 */
package com.galnera.application.ui.index4.dailydata

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class DailyDataAdapter(data:MutableList<DailyDataListApi.Bean>) : BaseQuickAdapter<DailyDataListApi.Bean, BaseViewHolder>(R.layout.item_daily_data,data){

    override fun convert(helper: BaseViewHolder, item: DailyDataListApi.Bean) {
        helper.setText(com.chatapp.yinyuan.R.id.tv_title,item.remark?:"").setText(com.chatapp.yinyuan.R.id.tv_money,"${item.change_value}钻石")
    }

}
