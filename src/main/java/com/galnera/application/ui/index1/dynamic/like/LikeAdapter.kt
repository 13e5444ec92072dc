/*
 * Binds like or gift records into item_like rows, showing the avatar, the nickname and a line
 * whose text depends on type.
 */
package com.galnera.application.ui.index1.dynamic.like

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

class LikeAdapter(data: MutableList<LikeApi.Bean>,var type:Int) : BaseQuickAdapter<LikeApi.Bean, BaseViewHolder>(R.layout.item_like, data) {

    override fun convert(holder: BaseViewHolder, item: LikeApi.Bean) {
        ImageLoader.loadHead(context,holder.getView<ImageView>(R.id.riv),item.avatar)
        holder.setText(R.id.tv_nickname,item.nickname)
            .setText(R.id.tv_time,item.createtime)
        // Type 1 keeps createtime. Any other type replaces it with a sentence built from count, so
        // a count of 3 shows "送出3个礼物".
        if(type==1){
            holder.setText(R.id.tv_time,item.createtime)
        }else{
            holder.setText(R.id.tv_time,"送出"+item.count+"个礼物")
        }
    }
}
