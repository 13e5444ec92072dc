/*
 * Binds each greeting Bean to item_zhao_hu_text, showing its content in tv_name. ZhTextActivity
 * creates it with an empty list and later replaces or extends the items.
 */
package com.galnera.application.ui.index4.zh.text

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi

class ZhaoHuTextAdapter(data:MutableList<ZhaoHuListApi.Bean>)
    : BaseQuickAdapter<ZhaoHuListApi.Bean,BaseViewHolder>(R.layout.item_zhao_hu_text,data) {

    override fun convert(holder: BaseViewHolder, item: ZhaoHuListApi.Bean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_name,item.content)
    }
}
