/*
 * Draws each matched user as a grid cell with avatar, nickname and a tick image reflecting the
 * selected flag. The gender passed in picks ImageLoader.loadImage when it is 1 and loadHead for
 * any other value.
 */
package com.galnera.application.ui.index0.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index0.match.MatchApi
import com.galnera.mylibrary.utils.ImageLoader

class FreeDsAdapter(data: MutableList<MatchApi.Bean.ListBean>, var gender:Int) :
    BaseQuickAdapter<MatchApi.Bean.ListBean, BaseViewHolder>(R.layout.item_da_shan_free, data) {
    
    override fun convert(holder: BaseViewHolder, item: MatchApi.Bean.ListBean) {

        if(gender == 1)
            // A missing avatar becomes an empty string, so the loader is always called with a
            // non-null path.
            ImageLoader.loadImage(context, holder.getView(R.id.iv), item.avatar ?: "")
        else
            ImageLoader.loadHead(context, holder.getView(R.id.iv), item.avatar ?: "")

        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname,item.nickname?:"")
        // A null selected flag shows the unticked image, matching how the dialog's click handler
        // treats null.
        if  (item.selected == true) {
            holder.setImageResource(R.id.iv_sel, R.mipmap.home_da_gou1)
        }else{
            holder.setImageResource(R.id.iv_sel, R.mipmap.home_da_gou0)
        }
    }
}
