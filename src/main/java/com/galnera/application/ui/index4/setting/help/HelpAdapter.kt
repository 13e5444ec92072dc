/*
 * Binds each help entry's title and content to an item_help row, expanding or collapsing the row
 * by the entry's checked flag.
 */
package com.galnera.application.ui.index4.setting.help

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class HelpAdapter(data: MutableList<HelpApi.Bean>) : BaseQuickAdapter<HelpApi.Bean, BaseViewHolder>(R.layout.item_help, data) {

    override fun convert(holder: BaseViewHolder, item: HelpApi.Bean) {
        holder.setText(com.chatapp.yinyuan.R.id.tv_name, item.title)
        holder.setText(com.chatapp.yinyuan.R.id.tv_content, item.content)
        // Only an explicit true expands; false or null shows the right arrow and hides the content
        // with setGone, which also takes it out of layout so the row shrinks.
        if (item.checked == true){
            holder.setImageResource(R.id.iv_arrow,R.mipmap.ic_arrow_up)
            holder.setGone(com.chatapp.yinyuan.R.id.tv_content,false)
        }else{
            holder.setImageResource(R.id.iv_arrow,R.mipmap.ic_arrow_right)
            holder.setGone(com.chatapp.yinyuan.R.id.tv_content,true)
        }
    }
}
