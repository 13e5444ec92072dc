/*
 * Binds NotifyApi.Bean rows to item_notify, showing the title, the content and a formatted
 * creation time.
 */
package com.galnera.application.ui.index3.notify

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class NotifyAdapter(data: MutableList<NotifyApi.Bean>) :
    BaseQuickAdapter<NotifyApi.Bean, BaseViewHolder>(R.layout.item_notify, data) {
    override fun convert(holder: BaseViewHolder, item: NotifyApi.Bean) {
        // createtime is treated as seconds and multiplied by 1000 for millis2String. A null time
        // becomes 0 and formats as the epoch.
        holder.setText(R.id.tv_time,TimeUtils.millis2String((item.createtime?:0L)*1000))
            .setText(R.id.tv_title,item.title)
            .setText(R.id.tv_content,item.content)

    }


}
