/*
 * Binds each Bean to an item_shou_hu row, showing the avatar, the nickname and the createtime
 * text, with a label chosen by type.
 */
package com.galnera.application.ui.index4.personalcenter.shouhu

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

class ShouHuAdapter(data: MutableList<ShouHuApi.Bean>,var type: Int = 1) : BaseQuickAdapter<ShouHuApi.Bean, BaseViewHolder>(R.layout.item_shou_hu, data) {

    override fun convert(holder: BaseViewHolder, item: ShouHuApi.Bean) {

        ImageLoader.loadHead(context,holder.getView<ImageView>(com.chatapp.yinyuan.R.id.riv),item.avatar)

        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname,item.nickname)
            .setText(R.id.tv_s_h_type,if (type == 1) "守护时间：" else "已守护我：")
            .setText(R.id.tv_shou_hu_day,item.createtime.toString())

        // The real-person badge is shown only when real_status is exactly 1, and any other value
        // hides it.
        holder.setGone(com.chatapp.yinyuan.R.id.iv_real_person,item.real_status != 1)



    }
}
