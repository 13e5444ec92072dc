/*
 * Binds each MineBean to one row of the personal-center data layout for a list adapter, putting
 * the bean's title and content into the row's two text views.
 */
package com.galnera.application.ui.index4.personalcenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.MineBean

class PersonDataAdapter(data: MutableList<MineBean>) : BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_personal_center_base_data, data) {
    override fun convert(holder: BaseViewHolder, item: MineBean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_title, item.title)
                .setText(com.chatapp.yinyuan.R.id.tv_content, item.content)
    }
}
