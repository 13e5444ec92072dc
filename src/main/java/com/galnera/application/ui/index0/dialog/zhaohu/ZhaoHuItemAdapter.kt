/*
 * Binds ZhaoHuListApi.Bean items to rows of a quick adapter, with one text per row.
 */
package com.galnera.application.ui.index0.dialog.zhaohu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi

class ZhaoHuItemAdapter(data: MutableList<ZhaoHuListApi.Bean>) :
    BaseQuickAdapter<ZhaoHuListApi.Bean, BaseViewHolder>(R.layout.item_da_shan_zhao_hu,data){

    override fun convert(holder: BaseViewHolder, item: ZhaoHuListApi.Bean) {
        // Items of type 1 show their title, and all other types show their content.
        holder.setText(com.chatapp.yinyuan.R.id.tv_title,if (item.type==1) item.title else item.content)
    }
}
